package com.mx.renrolix.item;

/**
 * The education (key "2") tab of the main screen.
 */
public class EducationDataItem extends PageDataItem {
}
