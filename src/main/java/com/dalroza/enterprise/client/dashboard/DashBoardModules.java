/*
 * The three dashboard modules, each carrying the title shown on its chart and breakdown screens.
 */
package com.dalroza.enterprise.client.dashboard;

public enum  DashBoardModules {
    OVERVIEW("Overview"),BINDING("Binding"),BROKERAGE("Brokerage");

    private final String moduleName;

    private DashBoardModules(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
