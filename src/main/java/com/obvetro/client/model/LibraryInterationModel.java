/*
 * Wraps one library interaction entry: an int type beside slots for a resave, comment, flower,
 * reward or fans model. Each slot starts null and is set independently, and the class does not
 * check which slot matches type. Code reading it must therefore decide from type which getter to
 * call, and any unset slot returns null.
 */
package com.obvetro.client.model;

public class LibraryInterationModel {

    private MsgArtResavelModel msgArtResavelModel;
    private MsgArtCommentModel msgArtCommentModel;
    private MsgArtFlowerModel msgArtFlowerModel;
    private MyRewardModel myRewardModel;
    /**
     * Starts at 0; this class declares no constants for its values.
     */
    private int type;
    private MyFansModel myFansModel;

    public MsgArtResavelModel getMsgArtResavelModel() {
        return msgArtResavelModel;
    }

    public void setMsgArtResavelModel(MsgArtResavelModel msgArtResavelModel) {
        this.msgArtResavelModel = msgArtResavelModel;
    }

    public MsgArtCommentModel getMsgArtCommentModel() {
        return msgArtCommentModel;
    }

    public void setMsgArtCommentModel(MsgArtCommentModel msgArtCommentModel) {
        this.msgArtCommentModel = msgArtCommentModel;
    }

    public MsgArtFlowerModel getMsgArtFlowerModel() {
        return msgArtFlowerModel;
    }

    public void setMsgArtFlowerModel(MsgArtFlowerModel msgArtFlowerModel) {
        this.msgArtFlowerModel = msgArtFlowerModel;
    }

    public MyRewardModel getMyRewardModel() {
        return myRewardModel;
    }

    public void setMyRewardModel(MyRewardModel myRewardModel) {
        this.myRewardModel = myRewardModel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MyFansModel getMyFansModel() {
        return myFansModel;
    }

    public void setMyFansModel(MyFansModel myFansModel) {
        this.myFansModel = myFansModel;
    }
}
