package com.lanriza.android.security.View.MainScan;

/**
 * color must parse with Color.parseColor; id is a drawable resource.
 */
public interface MainStateView {

    /*
    * state - status state text
    * detail - detail state
    * color - color state
    * id - image id
    * */
    void updateState(String state, String detail, String color, int id);

}
