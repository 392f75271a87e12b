/*
 * Factory that ButterKnife uses for ChooseExistTimerActivity: bind just constructs a
 * ChooseExistTimerActivity_ViewBinding for the target and source and returns it.
 */
package com.brivitix.timer.controller;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseExistTimerActivity_ViewBinder implements ViewBinder<ChooseExistTimerActivity> {
  @Override public Unbinder bind(Finder finder, ChooseExistTimerActivity target, Object source) {
    return new ChooseExistTimerActivity_ViewBinding<>(target, finder, source);
  }
}
