package com.obvetro.client.util;

import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.CrawLingModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;

/**
 * Drops queued web clips (table CrawLing) that waited longer than the server's crawlValidInterval
 * (seconds; -1 or 0 keeps them all).
 */
public class CrawlValidIntervalUtil {

    public static void deleteTimeoutCrawlData() {
        try {
            SystemConfigModel config = new SystemConfigController().getAll();
            long interval = config == null ? -1 : config.getCrawlValidInterval();
            if (interval <= 0) {
                return;
            }
            long oldest = System.currentTimeMillis() - interval * 1000;
            CrawLingController controller = new CrawLingController();
            for (CrawLingModel model : controller.getAllData()) {
                if (model.getGrabTime() < oldest) {
                    controller.deleteByUrl(model.getUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
