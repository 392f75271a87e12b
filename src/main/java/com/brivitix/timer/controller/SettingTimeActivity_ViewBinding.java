/*
 * Connects SettingTimeActivity's annotated fields to their views. The constructor looks up each of
 * the nine views by id in source and assigns it to the matching field on the activity. unbind
 * later sets every one of those fields to null and drops its reference to the activity, so a
 * second unbind call throws instead of running again.
 */
package com.brivitix.timer.controller;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivitix.timer.nosail.R;

// Generated code from Butter Knife. Do not modify!
public class SettingTimeActivity_ViewBinding<T extends SettingTimeActivity> implements Unbinder {
  protected T target;

  public SettingTimeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails if the id is missing or the view is of the wrong type, and the
    // quoted field name goes into the error message.
    target.wheelpickerDay = finder.findRequiredViewAsType(source, R.id.wheelpicker_day, "field 'wheelpickerDay'", WheelPicker.class);
    target.wheelpickerHour = finder.findRequiredViewAsType(source, R.id.wheelpicker_hour, "field 'wheelpickerHour'", WheelPicker.class);
    target.wheelpickerMinute = finder.findRequiredViewAsType(source, R.id.wheelpicker_minute, "field 'wheelpickerMinute'", WheelPicker.class);
    target.wheelpickerSecond = finder.findRequiredViewAsType(source, R.id.wheelpicker_second, "field 'wheelpickerSecond'", WheelPicker.class);
    target.layoutDay = finder.findRequiredViewAsType(source, R.id.layoutDay, "field 'layoutDay'", LinearLayout.class);
    target.layoutHour = finder.findRequiredViewAsType(source, R.id.layoutHour, "field 'layoutHour'", LinearLayout.class);
    target.layoutMinute = finder.findRequiredViewAsType(source, R.id.layoutMinute, "field 'layoutMinute'", LinearLayout.class);
    target.layoutSecond = finder.findRequiredViewAsType(source, R.id.layoutSecond, "field 'layoutSecond'", LinearLayout.class);
    target.textShowSelectedTime = finder.findRequiredViewAsType(source, R.id.showSelectedTime, "field 'textShowSelectedTime'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is cleared at the end of each unbind, so this guard makes a repeated call fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wheelpickerDay = null;
    target.wheelpickerHour = null;
    target.wheelpickerMinute = null;
    target.wheelpickerSecond = null;
    target.layoutDay = null;
    target.layoutHour = null;
    target.layoutMinute = null;
    target.layoutSecond = null;
    target.textShowSelectedTime = null;

    // Clearing target after nulling the fields is what arms the guard above.
    this.target = null;
  }
}
