package com.lordavia.thermometerhygrometer.activitys;

/**
 * The screen the surprise button opens.
 */
public class LuckyRollerAct extends BaseActivity {
}
