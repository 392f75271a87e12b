/*
 * Connects AddNewSubTimerActivity's annotated fields to views and later releases them. The
 * constructor looks up each view by id in source and assigns it directly into the target's fields,
 * so those fields cannot be private. findRequiredViewAsType is the required-view lookup, so each
 * id must be present in the layout with the given type. unbind clears the same seven fields and
 * drops the target.
 */
package com.brivitix.timer.controller;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivitix.timer.nosail.R;

public class AddNewSubTimerActivity_ViewBinding<T extends AddNewSubTimerActivity> implements Unbinder {
  protected T target;

  public AddNewSubTimerActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.addNewTimerName = finder.findRequiredViewAsType(source, R.id.addNewTimerName, "field 'addNewTimerName'", EditText.class);
    target.addNewTimerTotalSec = finder.findRequiredViewAsType(source, R.id.addNewTimerTotalSec, "field 'addNewTimerTotalSec'", TextView.class);
    target.addNewTimerTipSound = finder.findRequiredViewAsType(source, R.id.addNewTimerTipSound, "field 'addNewTimerTipSound'", TextView.class);
    target.addNewTimerChooseTimeButton = finder.findRequiredViewAsType(source, R.id.addNewTimerChooseTime, "field 'addNewTimerChooseTimeButton'", Button.class);
    target.addNewTimerChooseTipSoundButton = finder.findRequiredViewAsType(source, R.id.addNewTimerChooseTipSound, "field 'addNewTimerChooseTipSoundButton'", Button.class);
    target.totalTimeLayout = finder.findRequiredViewAsType(source, R.id.totalTimeLayout, "field 'totalTimeLayout'", RelativeLayout.class);
    target.tipSoundLayout = finder.findRequiredViewAsType(source, R.id.tipSoundLayout, "field 'tipSoundLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once: it nulls the target reference at the end, so a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addNewTimerName = null;
    target.addNewTimerTotalSec = null;
    target.addNewTimerTipSound = null;
    target.addNewTimerChooseTimeButton = null;
    target.addNewTimerChooseTipSoundButton = null;
    target.totalTimeLayout = null;
    target.tipSoundLayout = null;

    this.target = null;
  }
}
