/*
 * Butter Knife binding that, when built, looks up three required views (the two time-bar text
 * views and their FrameLayout) and stores them in the activity's fields. unbind nulls those fields
 * and drops the target, so calling it a second time throws IllegalStateException.
 */
package com.brivitix.timer.controller;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivitix.timer.nosail.R;

// Generated code from Butter Knife. Do not modify!
public class DetailActivity_ViewBinding<T extends DetailActivity> implements Unbinder {
  protected T target;

  public DetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.detailTimeBarLeft = finder.findRequiredViewAsType(source, R.id.detailTimeBarLeft, "field 'detailTimeBarLeft'", TextView.class);
    target.detailTimeBarRight = finder.findRequiredViewAsType(source, R.id.detailTimeBarRight, "field 'detailTimeBarRight'", TextView.class);
    target.detailTimeBar = finder.findRequiredViewAsType(source, R.id.detailTimeBar, "field 'detailTimeBar'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detailTimeBarLeft = null;
    target.detailTimeBarRight = null;
    target.detailTimeBar = null;

    this.target = null;
  }
}
