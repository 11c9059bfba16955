// Stand-in for the in-house native-ad SDK's positioning (com.tormevex.sdk.nativeads): the fixed
// list positions where ad rows may go.
package com.tormevex.sdk.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TataNativeAdPositioning {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Integer> positions = new ArrayList<Integer>();

        public Builder addFixedPosition(int position) {
            positions.add(position);
            return this;
        }

        public TataClientPositioning build() {
            return new TataClientPositioning(positions);
        }
    }

    public static class TataClientPositioning {
        final List<Integer> positions;

        TataClientPositioning(List<Integer> positions) {
            this.positions = new ArrayList<Integer>(positions);
            Collections.sort(this.positions);
        }
    }
}
