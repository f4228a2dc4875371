/*
 * Declares a callback pair: work to run, then a completion hook.
 */
package com.ralrerix.android.chinese_checkers.entity;

public interface IAsyncCallback 
{
    void workToDo();
    void onComplete();
}
