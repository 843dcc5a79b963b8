/*
 * Carries no data; posting it just signals a switch to the AR page.
 */
package com.cyrolix.ar.common;

/**
 * 跳转切换到AR页面
 */

public class GoToARFragmentEvent {

    public GoToARFragmentEvent() {
    }
}
