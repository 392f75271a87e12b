/*
 * Butter Knife binding that fills the activity's lv field with the required existTimeListView on
 * construction and nulls it on unbind. unbind also drops the target, so a second call throws
 * IllegalStateException.
 */
package com.brivitix.timer.controller;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivitix.timer.nosail.R;

// Generated code from Butter Knife. Do not modify!
public class ChooseExistTimerActivity_ViewBinding<T extends ChooseExistTimerActivity> implements Unbinder {
  protected T target;

  public ChooseExistTimerActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.lv = finder.findRequiredViewAsType(source, R.id.existTimeListView, "field 'lv'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv = null;

    this.target = null;
  }
}
