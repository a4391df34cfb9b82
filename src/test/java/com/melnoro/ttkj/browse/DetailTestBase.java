package com.melnoro.ttkj.browse;

import com.melnoro.ttkj.AppTestBase;

import org.robolectric.annotation.Config;

/** The detail screens (package, live course, video lesson) on a phone-sized screen. */
@Config(qualifiers = "w360dp-h740dp")
abstract class DetailTestBase extends AppTestBase {
}
