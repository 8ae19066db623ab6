/*
 * Mod entry point. Game-bus handlers, the mixin configuration, the common config and worldgen are
 * all set up while the mod is constructed. The constructor also adds commonSetup to the mod bus,
 * where it registers networking and defers TerraBlender region setup to queued work. Because this
 * instance is on the game bus, onRegisterCommands adds every command to the dispatcher each time
 * commands are registered. The TerraBlender debug commands are added only when that mod is loaded.
 */
package com.velvavex;

import com.velvavex.commands.ChunkManagementCommand;
import com.velvavex.commands.debug.BiomeSampleCommand;
import com.velvavex.commands.debug.ClimateDebugCommand;
import com.velvavex.commands.debug.ClimateScanCommand;
import com.velvavex.commands.debug.DensityDebugCommand;
import com.velvavex.commands.debug.DensityTelemetryCommand;
import com.velvavex.commands.debug.OreCountCommand;
import com.velvavex.commands.debug.OreScan2Command;
import com.velvavex.commands.debug.OreScanCommand;
import com.velvavex.commands.debug.OreTelemetryCommand;
import com.velvavex.commands.debug.RegionBiomeCountsCommand;
import com.velvavex.commands.debug.TerraBlenderRegionDebugCommand;
import com.velvavex.config.Config;
import com.velvavex.event.AirshipVoidProtection;
import com.velvavex.monster.CreeperBlockDamagePreventer;
import com.velvavex.monster.MonsterEnchantHandler;
import com.velvavex.monster.NaturalMonsterHandler;
import com.velvavex.network.NetworkHandler;
import com.velvavex.worldgen.TerraBlenderSetup;
import com.velvavex.worldgen.WorldgenRegistration;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Entry point for the velvavex mod. The constructor wires game-bus handlers, the common config,
 * worldgen registration and the common setup listener.
 */
@Mod("velvavex")
public class VelvaVex {
    
    public static final String MOD_ID = "velvavex";
    /**
     * Used by commonSetup to log whether TerraBlender regions were registered.
     */
    public static final Logger LOGGER = LogManager.getLogger();

    public VelvaVex(FMLJavaModLoadingContext context) {
        Mixins.addConfiguration("velvavex.mixins.json");
        // Registering this instance on the game bus lets onRegisterCommands receive
        // RegisterCommandsEvent. Without it, none of the commands below would exist.
        MinecraftForge.EVENT_BUS.register(this);
        
        // Each handler is registered as an instance, which subscribes its non-static
        // @SubscribeEvent methods on the game bus.
        MinecraftForge.EVENT_BUS.register(new CreeperBlockDamagePreventer());
        MinecraftForge.EVENT_BUS.register(new MonsterEnchantHandler());
        MinecraftForge.EVENT_BUS.register(new NaturalMonsterHandler());

        // Only register Valkyrien Skies event handler if VS is actually loaded
        if (ModList.get().isLoaded("valkyrienskies")) {
            // Created only when valkyrienskies is loaded, so without that mod this handler is
            // never constructed or registered.
            MinecraftForge.EVENT_BUS.register(new AirshipVoidProtection());
        }
        
        // Registers Config.SPEC as the COMMON config.
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Worldgen registration goes to the mod event bus, not the game bus used above.
        WorldgenRegistration.register(context.getModEventBus());
        // The listener is bound to this instance, so commonSetup runs once the mod bus fires
        // FMLCommonSetupEvent.
        context.getModEventBus().addListener(this::commonSetup);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Runs directly in the setup handler, unlike the TerraBlender step below, which
        // enqueueWork defers to the main thread after the event.
        NetworkHandler.register();
        // Register Overworld regions with TerraBlender if available
        event.enqueueWork(() -> {
            // The same loaded check as the imported ModList used elsewhere, written fully
            // qualified.
            if (net.minecraftforge.fml.ModList.get().isLoaded("terrablender")) {
                LOGGER.info("TerraBlender detected, registering Overworld regions");
                TerraBlenderSetup.register();
            } else {
                LOGGER.info("TerraBlender not detected, skipping Overworld region registration");
            }
        });
    }

    /**
     * Runs whenever commands are registered, not once per server start.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Each command registers itself on the dispatcher passed in with this event.
        StructureCommand.register(event.getDispatcher());
        
        // /locate-structures command
        LocateStructuresCommand.register(event.getDispatcher());
        
        // Debug commands for climate/biome system
        ClimateDebugCommand.register(event.getDispatcher());
        // Each debug command below is added unconditionally. Only the two TerraBlender ones
        // further down are guarded.
        ClimateScanCommand.register(event.getDispatcher());
        BiomeSampleCommand.register(event.getDispatcher());
        DensityDebugCommand.register(event.getDispatcher());
        OreCountCommand.register(event.getDispatcher());
        OreScanCommand.register(event.getDispatcher());
        OreScan2Command.register(event.getDispatcher());
        OreTelemetryCommand.register(event.getDispatcher());
        DensityTelemetryCommand.register(event.getDispatcher());
        ChunkManagementCommand.register(event.getDispatcher());
        
        // Debug commands for TerraBlender (only if TerraBlender is loaded)
        if (ModList.get().isLoaded("terrablender")) {
            // Guarded by the same terrablender check as commonSetup, so both
            // TerraBlender-dependent paths stay off together.
            TerraBlenderRegionDebugCommand.register(event.getDispatcher());
            RegionBiomeCountsCommand.register(event.getDispatcher());
        }
    }
}
