package com.mx.renrolix.item;

/**
 * The aggregated video (key "kuaibo") tab of the main screen.
 */
public class AggregationDataItem extends PageDataItem {
}
