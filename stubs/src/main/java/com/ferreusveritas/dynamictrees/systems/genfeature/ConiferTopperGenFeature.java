// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.systems.genfeature;

import com.ferreusveritas.dynamictrees.systems.genfeature.context.PostGenerationContext;

/** Puts a topper on a conifer after it was generated, above its highest branch end point. */
public class ConiferTopperGenFeature {
    public ConiferTopperGenFeature() {
    }

    /** True when the topper was placed. */
    public boolean postGenerate(GenFeatureConfiguration configuration, PostGenerationContext context) {
        throw new UnsupportedOperationException("stand-in: ConiferTopperGenFeature.postGenerate");
    }
}
