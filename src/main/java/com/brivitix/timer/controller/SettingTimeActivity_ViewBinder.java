/*
 * Butter Knife's entry point for SettingTimeActivity, which returns a new
 * SettingTimeActivity_ViewBinding that fills in the activity's view fields.
 */
package com.brivitix.timer.controller;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SettingTimeActivity_ViewBinder implements ViewBinder<SettingTimeActivity> {
  @Override public Unbinder bind(Finder finder, SettingTimeActivity target, Object source) { return new SettingTimeActivity_ViewBinding<>(target, finder, source); }
}
