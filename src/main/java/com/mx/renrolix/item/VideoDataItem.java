package com.mx.renrolix.item;

/**
 * The video (key "1") tab of the main screen.
 */
public class VideoDataItem extends PageDataItem {
}
