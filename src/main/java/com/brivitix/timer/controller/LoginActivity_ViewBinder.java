/*
 * Binds a LoginActivity by returning a new LoginActivity_ViewBinding for the target, finder and
 * source as the Unbinder.
 */
package com.brivitix.timer.controller;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override public Unbinder bind(Finder finder, LoginActivity target, Object source) {
    return new LoginActivity_ViewBinding<>(target, finder, source);
  }
}
