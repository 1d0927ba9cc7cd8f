// Stand-in for Play services' Api (Play services are not on this host): names an API given to GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    /** Not the real constructor, which takes client builders. */
    public Api(String name) {
    }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
