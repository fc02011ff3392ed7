// Stand-in for Crashlytics (com.crashlytics.android), not served here: a Kit that sends no reports.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
