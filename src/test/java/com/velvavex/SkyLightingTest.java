/*
 * Builds client levels with a one-biome source and a chosen time, then drives sky rendering, fog
 * setup, light-overlay renderers and lightmap darkening as a frame calls them. Results are read
 * back from the buffers BufferUploader records and the state RenderSystem holds. One game started
 * at seed 7 is shared by all tests. The level, camera and renderSky helpers build fresh objects on
 * each call, while setTime and the overlay test change the running game's own client level. Each
 * helper that reads drawn buffers clears the record first, so index-based checks see only its own
 * draws, in drawing order.
 */
package com.velvavex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import at.ridgo8.moreoverlays.api.lightoverlay.ILightScanner;
import at.ridgo8.moreoverlays.lightoverlay.render.CrossOverlayRenderer;
import at.ridgo8.moreoverlays.lightoverlay.render.NumberOverlayRenderer;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat.Mode;
import grondag.darkness.Darkness;

import net.minecraft.client.Camera;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.DimensionSpecialEffects.SkyType;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

/** Issue 9: the client's sky, fog, clouds, biomes and lighting, called as a frame calls them. */
class SkyLightingTest {
    /**
     * Times of day in ticks. The tests expect full sky colour at NOON, a partly faded colour at
     * DUSK and black at MIDNIGHT.
     */
    private static final long NOON = 6000L;
    private static final long DUSK = 12000L;
    private static final long MIDNIGHT = 18000L;
    /**
     * A biome with two colours: the NORMAL-sky test expects 0x78A7FF on the dome's first vertex
     * and 0xC0D8FF on its second.
     */
    private static final Holder<Biome> MEADOW = Holder.Reference.createIntrusive(new Biome(0.8F, 0x78A7FF, 0xC0D8FF));
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("velvavex-sky");
        System.setProperty("standin.configDir", dir.resolve("config").toString());
        game = Main.start(dir.resolve("world"), 7L);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    private static ClientLevel level(ResourceKey<Level> dimension, SkyType sky, long time) {
        ClientLevel level = new ClientLevel(dimension, new DimensionSpecialEffects(192.0F, sky), game.server.m_206579_());
        // Every position maps to MEADOW, so colours in these tests vary only with time and sky
        // type.
        level.setBiomes((x, y, z) -> MEADOW);
        // Day time and game time are set to the same value, so either clock reads the chosen time.
        level.setDayTime(time);
        level.setGameTime(time);
        return level;
    }

    private static Camera camera(ClientLevel level, double y, float pitch, FogType in) {
        Camera camera = new Camera();
        camera.setup(new Entity(EntityType.PLAYER, level), new Vec3(0.5, y, 0.5), pitch, in);
        return camera;
    }

    private static List<RenderedBuffer> renderSky(ClientLevel level) {
        LevelRenderer renderer = new LevelRenderer();
        renderer.setLevel(level);
        Camera camera = camera(level, 70, 0, FogType.NONE);
        // Without this clear, earlier draws would sit at the front of drawn(), and callers that
        // index get(0) or get(2) would read the wrong buffers.
        BufferUploader.clearDrawn();
        // The fog callback passes FOG_SKY with a distance of 128 to the same camera the sky is
        // drawn from.
        renderer.renderSky(new PoseStack(), new Matrix4f(), 0, camera, false,
                () -> FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_SKY, 128, false, 0));
        return BufferUploader.drawn();
    }

    private static float[] rgba(Vertex v) {
        return new float[] {v.r(), v.g(), v.b(), v.a()};
    }

    @Test
    void normalSkyAndCloudsFadeAtNightWithoutStars() {
        Vec3 eye = new Vec3(0, 70, 0);
        ClientLevel noon = level(Level.f_46428_, SkyType.NORMAL, NOON);
        ClientLevel endNoon = level(Level.f_46428_, SkyType.END, NOON);
        // At noon a NORMAL sky and an END sky give equal sky and cloud colours, so the fading
        // checked below comes only from the time of day.
        assertEquals(endNoon.getSkyColor(eye, 0), noon.getSkyColor(eye, 0));
        assertEquals(endNoon.getCloudColor(0), noon.getCloudColor(0));

        ClientLevel dusk = level(Level.f_46428_, SkyType.NORMAL, DUSK);
        ClientLevel endDusk = level(Level.f_46428_, SkyType.END, DUSK);
        Vec3 sky = dusk.getSkyColor(eye, 0);
        Vec3 kept = endDusk.getSkyColor(eye, 0);
        // At dusk the blue component must stay above 0 but fall under 30% of the END sky's. For
        // example, if END gives z = 1.0, NORMAL must give a value in (0, 0.3).
        assertTrue(sky.z > 0 && sky.z < kept.z * 0.3, sky + " vs " + kept);
        assertTrue(dusk.getCloudColor(0).x < endDusk.getCloudColor(0).x * 0.3);

        ClientLevel midnight = level(Level.f_46428_, SkyType.NORMAL, MIDNIGHT);
        // At midnight both colours must equal Vec3.f_82478_ exactly, while an END sky at the same
        // time keeps a cloud red above 0.
        assertEquals(Vec3.f_82478_, midnight.getSkyColor(eye, 0));
        assertEquals(Vec3.f_82478_, midnight.getCloudColor(0));
        assertTrue(level(Level.f_46428_, SkyType.END, MIDNIGHT).getCloudColor(0).x > 0);
        // Star brightness is 0 at midnight for both sky types.
        assertEquals(0.0F, midnight.getStarBrightness(0));
        assertEquals(0.0F, level(Level.f_46428_, SkyType.END, MIDNIGHT).getStarBrightness(0));
    }

    @Test
    void netherAndEndUseTheirOneBiome() {
        Registry<Biome> biomes = game.server.m_206579_().m_175515_(Registries.f_256952_);
        ClientLevel nether = level(Level.f_46429_, SkyType.NONE, NOON);
        // For Level.f_46429_ the biome must be the registry's Biomes.f_48209_ holder at two
        // unrelated positions, and for Level.f_46430_ the Biomes.f_48210_ holder, despite the
        // MEADOW source set by level(). Only Level.f_46428_ returns MEADOW.
        assertSame(biomes.m_246971_(Biomes.f_48209_), nether.getUncachedNoiseBiome(0, 0, 0));
        assertSame(biomes.m_246971_(Biomes.f_48209_), nether.getUncachedNoiseBiome(100, -5, 40));
        assertSame(biomes.m_246971_(Biomes.f_48210_), level(Level.f_46430_, SkyType.END, NOON).getUncachedNoiseBiome(3, 3, 3));
        assertSame(MEADOW, level(Level.f_46428_, SkyType.NORMAL, NOON).getUncachedNoiseBiome(3, 3, 3));
    }

    @Test
    void cloudsSitAtMinus80UnlessThereAreNone() {
        // A cloud height of 192 passed to the constructor must read back as -80, while NaN stays
        // NaN.
        assertEquals(-80.0F, new DimensionSpecialEffects(192.0F, SkyType.NORMAL).getCloudHeight());
        assertTrue(Float.isNaN(new DimensionSpecialEffects(Float.NaN, SkyType.NONE).getCloudHeight()));
    }

    /** The terrain fog end at the frames' view distance, 8 chunks. */
    private static float fogEnd(Camera camera) {
        // setupFog stores the fog range in RenderSystem, which is read right after it.
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_TERRAIN, 128.0F, false, 0);
        return RenderSystem.getShaderFogEnd();
    }

    @Test
    void overworldFogClosesInWithDepthOverTime() throws InterruptedException {
        ClientLevel overworld = level(Level.f_46428_, SkyType.NORMAL, NOON);
        // at y 20 the fog eases toward 128 - (1 - log10(5.5)) * 96, about 103.1
        float target = 128.0F - (1.0F - (float) Math.log10(5.5)) * 96.0F;
        float previous = fogEnd(camera(overworld, 20, 0, FogType.NONE));
        // Each pass waits 40 ms and builds a new camera at y 20. The end must stay under 128,
        // never pass the target (less 1e-3), and its gap to the target must not grow, so it eases
        // toward the target instead of jumping.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            float end = fogEnd(camera(overworld, 20, 0, FogType.NONE));
            assertTrue(end < 128.0F && end >= target - 1.0E-3F && end - target <= previous - target, end + " after " + previous);
            // Fog start is end - max(4, end / 10). For example, an end of 110 gives 110 - 11 = 99,
            // and an end of 30 gives 30 - 4 = 26.
            assertEquals(end - Math.max(4.0F, end / 10.0F), RenderSystem.getShaderFogStart(), 1.0E-3F);
            previous = end;
        }
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            // At y -40 the end must keep shrinking on every pass but stay above 32.
            float end = fogEnd(camera(overworld, -40, 0, FogType.NONE));
            assertTrue(end < previous && end > 32.0F, end + " after " + previous);
            previous = end;
        }
        float inWater = fogEnd(camera(overworld, -40, 0, FogType.WATER));
        ClientLevel nether = level(Level.f_46429_, SkyType.NONE, NOON);
        // In water, the Level.f_46429_ level gets the same fog end as the other level. Without
        // water it keeps a full 128 at y -40, so the depth easing applies only to the
        // Level.f_46428_ level.
        assertEquals(fogEnd(camera(nether, -40, 0, FogType.WATER)), inWater);
        assertEquals(128.0F, fogEnd(camera(nether, -40, 0, FogType.NONE)));
    }

    @Test
    void fogAndClearColourFollowTheSkyGradientForThePitch() {
        ClientLevel noon = level(Level.f_46428_, SkyType.NORMAL, NOON);
        // The dome is the first draw; its vertex 0 holds the top colour and vertex 1 the bottom
        // colour.
        RenderedBuffer dome = renderSky(noon).get(0);
        float[] top = rgba(dome.vertices().get(0));
        float[] bottom = rgba(dome.vertices().get(1));
        // Looking straight up (pitch -90) must clear to the top colour and straight down (pitch
        // 90) to the bottom colour, with clear alpha 0 in both cases.
        FogRenderer.setupColor(camera(noon, 70, -90, FogType.NONE), 0, noon, 8, 0);
        assertArrayEquals(new float[] {top[0], top[1], top[2], 0}, RenderSystem.getClearColor(), 1.0E-6F);
        FogRenderer.setupColor(camera(noon, 70, 90, FogType.NONE), 0, noon, 8, 0);
        assertArrayEquals(new float[] {bottom[0], bottom[1], bottom[2], 0}, RenderSystem.getClearColor(), 1.0E-6F);

        // at dusk the gradient is drawn toward the sunrise glow by the glow's strength
        ClientLevel dusk = level(Level.f_46428_, SkyType.NORMAL, DUSK);
        List<RenderedBuffer> drawn = renderSky(dusk);
        float[] duskTop = rgba(drawn.get(0).vertices().get(0));
        float[] glow = rgba(drawn.get(2).vertices().get(0));
        FogRenderer.setupColor(camera(dusk, 70, -90, FogType.NONE), 0, dusk, 8, 0);
        float[] clear = RenderSystem.getClearColor();
        for (int i = 0; i < 3; i++) {
            // Each channel is top + alpha × (glow - top). For example, a top of 0.2, a glow of 0.8
            // and an alpha of 0.5 give 0.2 + 0.5 × 0.6 = 0.5.
            assertEquals(duskTop[i] + glow[3] * (glow[i] - duskTop[i]), clear[i], 1.0E-6F);
        }
    }

    @Test
    void normalSkyIsTheGradientGlowAndFadingSunOtherSkiesTheOriginal() {
        List<RenderedBuffer> noon = renderSky(level(Level.f_46428_, SkyType.NORMAL, NOON));
        // At noon three draws come out: two triangle fans, then quads in
        // DefaultVertexFormat.f_85817_.
        assertEquals(List.of(Mode.TRIANGLE_FAN, Mode.TRIANGLE_FAN, Mode.QUADS), noon.stream().map(RenderedBuffer::mode).toList());
        assertArrayEquals(new float[] {0x78 / 255F, 0xA7 / 255F, 1, 1}, rgba(noon.get(0).vertices().get(0)), 1.0E-6F);
        assertArrayEquals(new float[] {0xC0 / 255F, 0xD8 / 255F, 1, 1}, rgba(noon.get(0).vertices().get(1)), 1.0E-6F);
        assertSame(DefaultVertexFormat.f_85817_, noon.get(2).format());

        List<RenderedBuffer> dusk = renderSky(level(Level.f_46428_, SkyType.NORMAL, DUSK));
        // At dusk a fourth buffer is drawn. Buffer 2's first vertex has alpha above 0 and its
        // second vertex alpha 0.
        assertEquals(4, dusk.size());
        assertTrue(dusk.get(2).vertices().get(0).a() > 0 && dusk.get(2).vertices().get(1).a() == 0);

        List<RenderedBuffer> midnight = renderSky(level(Level.f_46428_, SkyType.NORMAL, MIDNIGHT));
        // At midnight only the two fans are drawn, the first one black at full alpha.
        assertEquals(List.of(Mode.TRIANGLE_FAN, Mode.TRIANGLE_FAN), midnight.stream().map(RenderedBuffer::mode).toList());
        assertArrayEquals(new float[] {0, 0, 0, 1}, rgba(midnight.get(0).vertices().get(0)));

        List<RenderedBuffer> end = renderSky(level(Level.f_46430_, SkyType.END, MIDNIGHT));
        // The END sky draws a single QUADS buffer in DefaultVertexFormat.f_85815_.
        assertEquals(List.of(Mode.QUADS), end.stream().map(RenderedBuffer::mode).toList());
        assertSame(DefaultVertexFormat.f_85815_, end.get(0).format());
    }

    /** Sets the server overworld's time, which the client level follows each tick. */
    private static void setTime(long time) {
        // The time is set on the server thread through submit, and join blocks until that has run.
        // The two ticks then give the client level time to follow.
        game.server.submit(() -> game.server.m_129783_().setDayTime(time)).join();
        game.waitTicks(2);
    }

    private static List<Vertex> drawnBy(Runnable render) {
        BufferUploader.clearDrawn();
        render.run();
        // Only the first drawn buffer is returned, so each renderer call checked here must put all
        // its vertices into one buffer.
        return BufferUploader.drawn().get(0).vertices();
    }

    @Test
    void overlayCrossesAndNumbersOnUnlitBlocksAreDimmedAtNight() {
        BlockPos unlit = new BlockPos(3, 64, 3);
        BlockPos lit = new BlockPos(4, 64, 3);
        game.minecraft.f_91073_.setLight(LightLayer.BLOCK, lit, 12);
        // The scanner yields unlit before lit, so the unlit block's vertices come first in every
        // buffer read below.
        ILightScanner scanner = () -> List.of(unlit, lit);
        setTime(NOON);
        List<Vertex> dayCrosses = drawnBy(() -> new CrossOverlayRenderer().renderOverlays(scanner, new PoseStack()));
        List<Vertex> dayNumbers = drawnBy(() -> new NumberOverlayRenderer().renderOverlays(scanner, new PoseStack()));
        setTime(MIDNIGHT);
        List<Vertex> nightCrosses = drawnBy(() -> new CrossOverlayRenderer().renderOverlays(scanner, new PoseStack()));
        List<Vertex> nightNumbers = drawnBy(() -> new NumberOverlayRenderer().renderOverlays(scanner, new PoseStack()));
        // per block a cross of two lines and an edge line: 12 vertices
        for (int i = 0; i < 12; i++) {
            // The unlit block's 12 vertices must be redder by day than at night, while the lit
            // block's vertices (12 to 23) must be identical.
            assertTrue(nightCrosses.get(i).r() < dayCrosses.get(i).r());
            assertArrayEquals(rgba(dayCrosses.get(12 + i)), rgba(nightCrosses.get(12 + i)));
        }
        // "0" on the unlit block, then "12" on the lit one: a quad per digit
        assertEquals(12, nightNumbers.size());
        // The first quad is the unlit block's single digit: darker at night but still at alpha 1.
        // The remaining 8 vertices are the lit block's two digits and must not change.
        for (int i = 0; i < 4; i++) {
            assertTrue(nightNumbers.get(i).r() < dayNumbers.get(i).r());
            assertEquals(1.0F, nightNumbers.get(i).a());
        }
        for (int i = 4; i < 12; i++) {
            assertArrayEquals(rgba(dayNumbers.get(i)), rgba(nightNumbers.get(i)));
        }
    }

    @Test
    void darknessLightmapIsBrightByDayDarkAtNight() {
        setTime(NOON);
        // At noon the colour passes through unchanged. At midnight all three colour bytes become 0
        // while alpha stays 0xFF. At dusk the low byte must land strictly between 0 and 0xC0.
        assertEquals(0xFFC0C0C0, Darkness.darken(0xFFC0C0C0, 0, 0));
        setTime(MIDNIGHT);
        assertEquals(0xFF000000, Darkness.darken(0xFFC0C0C0, 0, 0));
        setTime(DUSK);
        int dusk = Darkness.darken(0xFFC0C0C0, 0, 0) & 0xFF;
        assertTrue(dusk > 0 && dusk < 0xC0, Integer.toHexString(dusk));
    }
}
