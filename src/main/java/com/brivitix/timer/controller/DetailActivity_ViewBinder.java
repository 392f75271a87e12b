/*
 * Binds a DetailActivity by returning a new DetailActivity_ViewBinding for the target, finder and
 * source as the Unbinder.
 */
package com.brivitix.timer.controller;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DetailActivity_ViewBinder implements ViewBinder<DetailActivity> {
  @Override public Unbinder bind(Finder finder, DetailActivity target, Object source) {
    return new DetailActivity_ViewBinding<>(target, finder, source);
  }
}
