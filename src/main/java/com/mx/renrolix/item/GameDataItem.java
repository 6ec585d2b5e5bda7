package com.mx.renrolix.item;

/**
 * The game (key "games") tab of the main screen.
 */
public class GameDataItem extends PageDataItem {
}
