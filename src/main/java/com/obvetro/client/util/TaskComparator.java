package com.obvetro.client.util;

import com.obvetro.client.model.MyGroupTaskModel;

import java.util.Comparator;

/**
 * 任务排序使用  未完成的放在前面，完成的放在后面，各自按lastTime倒序
 *
 */
public class TaskComparator implements Comparator<MyGroupTaskModel> {
    @Override
    public int compare(MyGroupTaskModel o1, MyGroupTaskModel o2) {
        try{
            int isEnd1 = o1.getIsEnd();
            int isEnd2 = o2.getIsEnd();

            long lastTime1 = o1.getLastTime();
            long lastTime2 = o2.getLastTime();
            // Within the same isEnd group, newer lastTime comes first; for example, 200 sorts
            // before 100.
            if (isEnd1 == isEnd2) {
                if (lastTime1 > lastTime2) {
                    return -1;
                } else if (lastTime1 < lastTime2) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (isEnd1 == 0) {
                return -1;
            } else {
                return 1;
            }
        }catch (Exception e){
            // Any exception, such as a null model, makes the pair compare as equal.
            return 0;
        }
    }
}
