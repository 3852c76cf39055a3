// Stand-in for the Branch SDK's BranchEvent (see Branch.java): events are kept, nothing is sent.
package io.branch.referral.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranchEvent {
    /** Every event logged since the start, in order. */
    public static final List<BranchEvent> logged = new ArrayList<>();
    public final String name;
    public final Map<String, String> data = new HashMap<>();

    public BranchEvent(String name) {
        this.name = name;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        data.put(key, value);
        return this;
    }

    public boolean logEvent(Context context) {
        logged.add(this);
        return true;
    }
}
