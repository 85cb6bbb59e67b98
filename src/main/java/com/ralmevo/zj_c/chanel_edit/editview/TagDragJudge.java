/*
 * Static checks that pin tags at positions up to Constants.NODRAGCOUNT. A position can drag only
 * when strictly greater than it, and a move needs both ends to pass.
 */
package com.ralmevo.zj_c.chanel_edit.editview;

import com.ralmevo.zj_c.utils.Constants;

public class TagDragJudge {

    public static boolean isCanDrag(int fromPosition,int toPosition){
        if (fromPosition>Constants.NODRAGCOUNT&&toPosition>Constants.NODRAGCOUNT){
            return true;
        }else {
            return false;
        }
    }

    public static boolean isCanDrag(int position){

        if (position>Constants.NODRAGCOUNT){
            return true;
        }else {
            return false;
        }
    }
}
