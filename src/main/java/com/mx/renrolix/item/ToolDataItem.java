package com.mx.renrolix.item;

/**
 * The tool (key "3") tab of the main screen.
 */
public class ToolDataItem extends PageDataItem {
}
