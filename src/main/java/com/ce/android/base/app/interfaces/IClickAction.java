package com.ce.android.base.app.interfaces;

/** Receives a tap on an action inside a list row, named by the action's title. */
public interface IClickAction {
    void onClickAction(String title);
}
