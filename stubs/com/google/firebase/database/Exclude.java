// Stand-in for the Firebase Realtime Database's @Exclude: marks a member kept out of stored data.
// This stand-in stores with Gson, which serialises fields, so it needs nothing more.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
