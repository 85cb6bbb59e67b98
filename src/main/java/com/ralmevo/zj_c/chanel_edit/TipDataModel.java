/*
 * Supplies the channel editor's starting data: the chosen channels and the pool of channels to
 * add. Both come as new Tip lists built from two fixed name arrays.
 */
package com.ralmevo.zj_c.chanel_edit;

import com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.bean.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道编辑的初始数据
 */
public class TipDataModel {
    private static final String[] dragTips = {"推荐", "关注", "附近", "美食", "休闲娱乐", "丽人"};
    private static final String[] addTips = {"亲子", "运动健身", "酒店", "购物", "教育培训", "宠物"};

    public static List<Tip> getDragTips() {
        return toTips(dragTips);
    }

    public static List<Tip> getAddTips() {
        return toTips(addTips);
    }

    /**
     * Each call builds new Tip objects in a new list, so editing one result changes neither the
     * arrays nor another call's result. toString returns the name, so a printed list reads as
     * names.
     */
    private static List<Tip> toTips(String[] names) {
        List<Tip> tips = new ArrayList<>();
        for (final String name : names) {
            tips.add(new Tip() {
                @Override
                public String getTip() {
                    return name;
                }

                @Override
                public String toString() {
                    return name;
                }
            });
        }
        return tips;
    }
}
