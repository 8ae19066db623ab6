/*
 * Changes three ClientLevel results after vanilla computes them. Sky and cloud colours go channel
 * by channel through SkyUtil.fade, using SkyUtil's night factor for the same partial tick. Star
 * brightness is forced to zero.
 */
package com.velvavex.mixin.sky;

import com.velvavex.util.SkyUtil;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class ClientLevelSkyMixin {

    /** Fade sky RGB in RETURN so nothing can overwrite it afterwards. */
    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void fadeSky(Vec3 camPos, float pt, CallbackInfoReturnable<Vec3> cir) {
        ClientLevel lvl = (ClientLevel) (Object) this;
        // Only levels whose sky type is NORMAL are changed; any other sky type keeps vanilla's
        // colour.
        if (lvl.m_104583_().m_108883_() != DimensionSpecialEffects.SkyType.NORMAL) return;

        float nf = SkyUtil.nightFactor(lvl, pt);
        // A factor of exactly zero returns early, so the vanilla Vec3 is kept as it is and no new
        // one is built.
        if (nf == 0f) return;

        Vec3 c = cir.getReturnValue();
        cir.setReturnValue(new Vec3(
                SkyUtil.fade(c.f_82479_, nf),
                SkyUtil.fade(c.f_82480_, nf),
                SkyUtil.fade(c.f_82481_, nf)));
    }

    /* Keep cloud tint consistent with the sky. */
    @Inject(method = "getCloudColor", at = @At("RETURN"), cancellable = true)
    private void fadeCloud(float pt, CallbackInfoReturnable<Vec3> cir) {
        ClientLevel lvl = (ClientLevel) (Object) this;
        // Uses the same gate and per-channel pass as fadeSky, so clouds and sky share one night
        // factor per frame.
        if (lvl.m_104583_().m_108883_() != DimensionSpecialEffects.SkyType.NORMAL) return;

        float nf = SkyUtil.nightFactor(lvl, pt);
        if (nf == 0f) return;

        Vec3 c = cir.getReturnValue();
        cir.setReturnValue(new Vec3(
                SkyUtil.fade(c.f_82479_, nf),
                SkyUtil.fade(c.f_82480_, nf),
                SkyUtil.fade(c.f_82481_, nf)));
    }

    @Inject(method = "getStarBrightness", at = @At("RETURN"), cancellable = true)
    private void noStars(float pt, CallbackInfoReturnable<Float> cir) {
        // This runs in every dimension with no sky-type check and overwrites whatever vanilla
        // returned.
        cir.setReturnValue(0f);
    }
}
