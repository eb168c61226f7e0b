/*
 * Immutable options object for a Google API client, carrying account, scope, time-window and
 * behaviour flags. The constructor is private, and Builder.build takes no settings: it sets every
 * boolean to false and every reference to null. DEFAULT therefore holds the same values as any
 * built instance.
 */
package ads.reward;

import com.google.android.gms.common.api.Api;

public final class CacheOptions implements Api.ApiOptions {
    public static final CacheOptions DEFAULT = new Builder().build();
    private final boolean supportsSaving;
    private final boolean enabled;
    private final String accountName;
    private final boolean forceRefresh;
    private final boolean allowGuest;
    private final String scopeId;
    private final Long startTime;
    private final Long endTime;

    public static final class Builder {
        public CacheOptions build() {
            return new CacheOptions(false, false, null, false, null, false, null, null);
        }
    }

    /**
     * Argument order is supportsSaving, enabled, accountName, forceRefresh, scopeId, allowGuest,
     * then the two times. scopeId comes before allowGuest here, although the fields are declared
     * the other way round.
     */
    private CacheOptions(boolean isSupportSaving, boolean isEnabled, String name, boolean isForceRefresh, String id, boolean isAllowGuest, Long startTime, Long endTime) {
        this.supportsSaving = isSupportSaving;
        this.enabled = isEnabled;
        this.accountName = name;
        this.forceRefresh = isForceRefresh;
        this.allowGuest = isAllowGuest;
        this.scopeId = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSupportsSaving() {
        return this.supportsSaving;
    }

    public boolean isAllowGuest() {
        return this.allowGuest;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public boolean isForceRefresh() {
        return this.forceRefresh;
    }

    public String getScopeId() {
        return this.scopeId;
    }
}
