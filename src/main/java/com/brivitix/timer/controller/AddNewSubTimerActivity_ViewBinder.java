/*
 * Factory that ButterKnife uses for AddNewSubTimerActivity: bind just constructs an
 * AddNewSubTimerActivity_ViewBinding and returns it as the Unbinder.
 */
package com.brivitix.timer.controller;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddNewSubTimerActivity_ViewBinder implements ViewBinder<AddNewSubTimerActivity> {
  @Override public Unbinder bind(Finder finder, AddNewSubTimerActivity target, Object source) {
    return new AddNewSubTimerActivity_ViewBinding<>(target, finder, source);
  }
}
