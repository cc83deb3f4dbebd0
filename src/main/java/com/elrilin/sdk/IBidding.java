package com.elrilin.sdk;

import java.util.Map;

public interface IBidding {

    /**
     * The keys are distinct powers of two (1, 2, 4, 8). They serve as Integer keys in the maps
     * passed to biddingSuccess and biddingFailed.
     */
    int KEY_EXPECT_COST_PRICE = 1;//我方最终胜出的出价
    int KEY_HIGHEST_LOSS_PRICE = 2;//第二的出价
    int KEY_FAILED_REASON = 4;//输的原因
    int KEY_CHANNEL_TYPE = 8;//渠道类型


    /**
     * 设置竞价时的最高预期竞价
     *
     * @param cpm
     */
    void setBiddingECPM(double cpm);

    /**
     * 获取竞价时由竞价框架返回的ecpm
     *
     * @return
     */
    double getBiddingECPM();

    /**
     * 通知竞价的结果，权重低的bid端将收到胜出的竞价结果
     * <p>
     * param map
     * * 1.KEY_EXPECT_COST_PRICE:对方胜出的出价,若没有返回KEY_FAILED_REASON，则数据不为实际竞败价
     * * 2.KEY_HIGHEST_LOSS_PRICE 第二的出价
     */

    void biddingSuccess(Map<Integer, Object> map);

    /**
     * 通知竞价结果，权重高的bid端将收到失败的竞价结果
     * <p>
     * param map
     * * 1.KEY_FAILED_REASON:输的原因
     * * 2.KEY_EXPECT_COST_PRICE:对方胜出的出价,若没有返回KEY_FAILED_REASON，则数据不为实际竞败价
     */
    void biddingFailed(Map<Integer, Object> map);
}
