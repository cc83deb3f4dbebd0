/*
 * Serializable model for one original-content activity: id, name, abstract, URL and description
 * strings plus a selected flag, all with plain accessors.
 */
package com.obvetro.client.model;

import java.io.Serializable;

public class OriginalActivityModel implements Serializable {

    private String activityID;
    private String activityName;
    private String activityAbstract;
    private String activityUrl;
    private String activityDesc;
    /**
     * selected starts false and changes only through setSelected. It is not transient, so a
     * serialized copy keeps the current selection.
     */
    private boolean selected;
    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityAbstract() {
        return activityAbstract;
    }

    public void setActivityAbstract(String activityAbstract) {
        this.activityAbstract = activityAbstract;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
