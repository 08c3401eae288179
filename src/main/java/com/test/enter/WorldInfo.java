package com.test.enter;

/**
 * Plain record of one selectable world; its fields are package-visible and set directly.
 */
final class WorldInfo {
    String name;
    int worldId;
    int stateCode;
    boolean accountExists;
    String urlRoot;
    String urlTop;
    String urlBilling;
    int openBilling;
    int minLevel;
    int serverType;
}
