/*
 * Holds one forward (re-share) of an essay: the essay id, the id of the forwarded copy, and the
 * forwarding user's id, nickname, photo and date, plus three verification flags. Every String
 * field starts as "", so the getters return non-null values unless a setter was passed null. Ids
 * and the date are kept as strings, not numbers or time types.
 */
package com.obvetro.client.model;

public class EssayForwardModel {

    /**
     * The three verification flags are ints that default to 0. Their other values are set by
     * callers.
     */
    private int isOrganizationVerify;

    private int isProfessionVerify;

    private int isInterestVerify;

    /**
     * essayid and forwardessayid are two separate ids: the essay that was forwarded and the essay
     * created by forwarding it.
     */
    private String essayid = "";

    private String forwardessayid = "";

    private String forwarduserid = "";

    private String forwardusernickname = "";

    private String forwarduserphoto = "";

    /**
     * The date is kept as a string, so no parsing or time zone handling happens in this class.
     */
    private String forwardDate = "";

    public int getIsOrganizationVerify() {
        return isOrganizationVerify;
    }

    public void setIsOrganizationVerify(int isOrganizationVerify) {
        this.isOrganizationVerify = isOrganizationVerify;
    }

    public int getIsProfessionVerify() {
        return isProfessionVerify;
    }

    public void setIsProfessionVerify(int isProfessionVerify) {
        this.isProfessionVerify = isProfessionVerify;
    }

    public int getIsInterestVerify() {
        return isInterestVerify;
    }

    public void setIsInterestVerify(int isInterestVerify) {
        this.isInterestVerify = isInterestVerify;
    }

    public String getEssayid() {
        return essayid;
    }

    public void setEssayid(String essayid) {
        this.essayid = essayid;
    }

    public String getForwardessayid() {
        return forwardessayid;
    }

    public void setForwardessayid(String forwardessayid) {
        this.forwardessayid = forwardessayid;
    }

    public String getForwarduserid() {
        return forwarduserid;
    }

    public void setForwarduserid(String forwarduserid) {
        this.forwarduserid = forwarduserid;
    }

    public String getForwardusernickname() {
        return forwardusernickname;
    }

    public void setForwardusernickname(String forwardusernickname) {
        this.forwardusernickname = forwardusernickname;
    }

    public String getForwarduserphoto() {
        return forwarduserphoto;
    }

    public void setForwarduserphoto(String forwarduserphoto) {
        this.forwarduserphoto = forwarduserphoto;
    }

    public String getForwardDate() {
        return forwardDate;
    }

    public void setForwardDate(String forwardDate) {
        this.forwardDate = forwardDate;
    }

}
