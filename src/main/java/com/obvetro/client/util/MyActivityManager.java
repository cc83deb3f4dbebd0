/*
 * Keeps one process-wide stack of open ActivityBase screens so code anywhere can find, finish or
 * test for them. Screens are pushed when registered. Popping a screen both calls finish on it and
 * drops it from the stack, and the bulk finish methods go through that same pop. Several methods
 * create the stack lazily, so any of them may be called first, and everything is reached through
 * the singleton from getInstance.
 */
package com.obvetro.client.util;

import android.app.Activity;

import com.obvetro.client.activity.base.ActivityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MyActivityManager {

	/**
	 * instance is set once by getInstance. activityStack stays null until the first push or read
	 * that creates it, and it holds entries in push order, newest last.
	 */
	private static MyActivityManager instance;private Stack<ActivityBase> activityStack;

	private MyActivityManager() {
	}

	/**
	 * Returns the live stack rather than a copy, so changes made through it are seen by every
	 * other method here.
	 */
	public Stack<ActivityBase> getActivityStack() {
		if (activityStack == null) {
			activityStack = new Stack<ActivityBase>();
		}
		return activityStack;
	}

	/**
	 * The second null check inside the class lock stops a thread that waited on the lock from
	 * creating another instance.
	 */
	public static MyActivityManager getInstance() {
		if (instance == null) {
			synchronized (MyActivityManager.class) {
				if (instance == null) {
					instance = new MyActivityManager();
				}
			}
		}
		return instance;
	}

	// 把一个activity压入栈中
	public void pushOneActivity(ActivityBase actvity) {
		if (activityStack == null) {
			activityStack = new Stack<ActivityBase>();
		}
		// There is no duplicate check, so pushing the same screen twice stores it twice.
		this.activityStack.add(actvity);
		MLog.d("MyActivityManager ", "size = " + activityStack.size());
	}

	// 获取栈顶的activity，先进后出原则
	public ActivityBase getLastActivity() {
		
		if(activityStack == null){
			activityStack = new Stack<ActivityBase>();
		}
		if (activityStack.size() == 0) {
			return null;
		}
		// lastElement is the most recently pushed screen, and the size check above keeps it from
		// throwing on an empty stack.
		return this.activityStack.lastElement();
	}

	// 移除一个activity
	public void popOneActivity(ActivityBase activity) {
		if (activityStack != null && activityStack.size() > 0
				&& activity != null) {
			// finish runs even when the screen is not on the stack, and remove drops only the
			// first matching entry.
			activity.finish();
			this.activityStack.remove(activity);
			MLog.d("MyActivityManager ", "size = " + activityStack.size());
		}
	}

	// 关闭所有的activity
	public void finishAllActivity() {

		if (activityStack != null) {
			// Each pass takes the newest screen and pops it, so screens close newest first; the
			// null check ends the loop if a read comes back empty.
			while (activityStack.size() > 0) {
				ActivityBase activity = getLastActivity();
				if (activity == null)
					break;
				popOneActivity(activity);
			}
		}
	}

	// 关闭这个activity之外的所有activity
	public void finishAllActivityExcept(Class<? extends ActivityBase> curActivity){
        if(activityStack != null)
        {
            // Matches are gathered first and popped afterwards, because removing entries while
            // walking by index would shift later entries down and skip some.
            List<ActivityBase> list = new ArrayList<>();
            for (int i = 0 ;i < activityStack.size(); i++){
                ActivityBase activity = activityStack.get(i);
                // This is an exact class comparison, so an instance of a subclass of curActivity
                // is finished, not kept.
                if (activity.getClass() != curActivity){
                    list.add(activity);
                }
            }
            for (int i = 0 ; i < list.size(); i++){
                popOneActivity(list.get(i));
            }
        }
    }

	// 关闭这个activity
	public void finishActivity(Class<? extends ActivityBase> curActivity){
		
		if (activityStack != null) {
			List<ActivityBase> list = new ArrayList<ActivityBase>();
			for (int i = 0; i < activityStack.size(); i++) {
				ActivityBase activity = activityStack.get(i);
				// Only an exact class match is finished; instances of subclasses of curActivity
				// stay open.
				if (activity.getClass() == curActivity) {
					list.add(activity);
				}
			}
			for (int i = 0; i < list.size(); i++) {
				popOneActivity(list.get(i));
			}
		}
	}

	/**
	 * 检查的栈中是否存在指定的Activity的实例
	 */
	public boolean exists(Class<? extends Activity> cls) {

        boolean isExist = false;
        if(activityStack == null || activityStack.size() == 0) return false;
        for (Activity stack : activityStack) {
            // This is an exact class match, so exists(ActivityBase.class) is false when only
            // subclasses are on the stack.
            if (stack.getClass() == cls) {
                isExist = true;
                break;
            }
        }
		return isExist;
	}

	/**
	 * 检查的栈中是否存在指定的Activity的实例
	 */
	public boolean existsChild(Class<? extends Activity> cls) {
        boolean isExist = false;
        if(activityStack == null || activityStack.size() == 0) return false;
        for (Activity stack : activityStack) {
            // Subclasses count here: with only subclasses of ActivityBase on the stack,
            // existsChild(ActivityBase.class) is true where exists returns false.
            if (cls.isAssignableFrom(stack.getClass())) {
                isExist = true;
                break;
            }
        }
		return isExist;
	}
}
