/*
 * Listens for entities joining a level and rolls percentage chances to equip skeletons and
 * zombies. Each roll compares m_188503_(100) with a percent field. A passing roll hands off to a
 * give method. That method looks up an enchantment by registry key, enchants a new item stack,
 * puts it in a hand or slot and zeroes that slot's drop chance. Any failed lookup or exception is
 * printed to standard error and leaves the mob as it spawned.
 */
package com.velvavex.monster;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * On the server only, each newly joining skeleton or zombie may get one piece of enchanted gear.
 */
public class MonsterEnchantHandler {
	
	/**
	 * Percent thresholds are compared with integer rolls from 0 to 99, so 5.0 passes rolls 0
	 * through 4. A fractional value such as 5.5 acts like 6, because 5 < 5.5 also passes.
	 */
	final double CHANCE_SKELETON_ENCHANT = 5.0;
	/**
	 * Applies only after a skeleton has passed its 5% roll: 75 of 100 such skeletons get launch
	 * and the rest get punch, so about 3.75% of all skeletons end up with launch.
	 */
	final double CHANCE_SKELETON_ENCHANT_LAUNCH = 75.0;
	final double CHANCE_ZOMBIE_ENCHANT = 5.0;
	final double CHANCE_ZOMBIE_TRIDENT = 0.0; // Zero disables zombie tridents

    // Set chances for monsters to be enchanted
    @SubscribeEvent
    public void onEntitySpawn(EntityJoinLevelEvent event) {
        // Early check to return if the world is client-side, or if the entity is only reloaded
        // with its chunk and has had its roll
        if (event.getLevel().m_5776_() || event.loadedFromDisk()) {
            return;
        }

        // One generator from the level serves every roll below, so the zombie trident roll is only
        // drawn after the enchant roll fails.
        RandomSource random = event.getLevel().m_213780_();

        // Check for Skeletons
        if (event.getEntity() instanceof Skeleton && random.m_188503_(100) < CHANCE_SKELETON_ENCHANT) {
            giveSkeletonEnchant(random, (Skeleton) event.getEntity());
        }
        // Check for Zombies
        else if (event.getEntity() instanceof Zombie zombie) {
            if (random.m_188503_(100) < CHANCE_ZOMBIE_ENCHANT) {
                giveZombieEnchant(random, zombie);
            } else if (random.m_188503_(100) < CHANCE_ZOMBIE_TRIDENT) {
                giveZombieTrident(random, zombie);
            }
        }
    }


    private void giveSkeletonEnchant(RandomSource random, Skeleton skeleton) {
        try {
            boolean isLaunch = random.m_188503_(100) < CHANCE_SKELETON_ENCHANT_LAUNCH;
            ResourceLocation enchantKey = isLaunch ? 
                ResourceLocation.parse("allurement:launch") :
                ResourceLocation.parse("minecraft:punch");

            // A missing registry entry yields null and ends the method before any item is created.
            Enchantment enchant = ForgeRegistries.ENCHANTMENTS.getValue(enchantKey);
            if (enchant == null) {
                System.err.println("Enchantment not found: " + enchantKey);
                return;
            }

            ItemStack weapon = new ItemStack(Items.f_42411_);
            // Launch gets a random level from m_216332_(1, 3), while punch is always level 1.
            Map<Enchantment, Integer> enchantments = Map.of(enchant, isLaunch ? random.m_216332_(1, 3) : 1);
            EnchantmentHelper.m_44865_(enchantments, weapon);

            skeleton.m_21008_(InteractionHand.MAIN_HAND, weapon);
            skeleton.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        } catch (Exception e) {
            // Catching Exception keeps a failed equip from interrupting the join event; the
            // skeleton keeps any gear already set before the failure.
            System.err.println("Failed to give skeleton an enchant: " + e.getMessage());
        }
    }


    private void giveZombieEnchant(RandomSource random, Zombie zombie) {
        try {
            ResourceLocation enchantKey = ResourceLocation.m_135820_("allurement:shockwave");

            // Null check for enchantKey
            if (enchantKey == null) {
                System.err.println("Failed to load shockwave enchantment");
                return;
            }

            Enchantment enchant = ForgeRegistries.ENCHANTMENTS.getValue(enchantKey);
            if (enchant == null) {
                System.err.println("Shockwave enchantment not found: " + enchantKey);
                return;
            }

            ItemStack boots = new ItemStack(Items.f_42471_);
            Map<Enchantment, Integer> enchantments = Map.of(enchant, 1);
            EnchantmentHelper.m_44865_(enchantments, boots);

            // The boots go into the feet slot through m_8061_, leaving the hands untouched.
            zombie.m_8061_(EquipmentSlot.FEET, boots);
            zombie.m_21409_(EquipmentSlot.FEET, 0.0F);
        } catch (Exception e) {
            System.err.println("Failed to give zombie enchanted boots: " + e.getMessage());
        }
    }

    private void giveZombieTrident(RandomSource random, Zombie zombie) {
        try {
            // Create a trident with random enchantments
            ItemStack trident = new ItemStack(Items.f_42713_);
            
            // Randomly choose enchantment combination
            int enchantChoice = random.m_188503_(100);
            // A roll of 39 gives impaling alone, 40 to 69 gives loyalty alone, and 70 to 99 gives
            // both.
            if (enchantChoice < 40) {
                // 40% chance: Impaling I
                Enchantment impalingEnchant = ForgeRegistries.ENCHANTMENTS.getValue(
                    ResourceLocation.m_135820_("minecraft:impaling"));
                // If the lookup fails, the trident is still equipped, just without that
                // enchantment.
                if (impalingEnchant != null) {
                    Map<Enchantment, Integer> enchantments = Map.of(impalingEnchant, 1);
                    EnchantmentHelper.m_44865_(enchantments, trident);
                }
            } else if (enchantChoice < 70) {
                // 30% chance: Loyalty I
                Enchantment loyaltyEnchant = ForgeRegistries.ENCHANTMENTS.getValue(
                    ResourceLocation.m_135820_("minecraft:loyalty"));
                if (loyaltyEnchant != null) {
                    Map<Enchantment, Integer> enchantments = Map.of(loyaltyEnchant, 1);
                    EnchantmentHelper.m_44865_(enchantments, trident);
                }
            } else {
                // 30% chance: Both Impaling I and Loyalty I
                Enchantment impalingEnchant = ForgeRegistries.ENCHANTMENTS.getValue(
                    ResourceLocation.m_135820_("minecraft:impaling"));
                Enchantment loyaltyEnchant = ForgeRegistries.ENCHANTMENTS.getValue(
                    ResourceLocation.m_135820_("minecraft:loyalty"));
                // Both must resolve; if either is missing, the trident gets neither enchantment
                // rather than the one that was found.
                if (impalingEnchant != null && loyaltyEnchant != null) {
                    Map<Enchantment, Integer> enchantments = Map.of(
                        impalingEnchant, 1,
                        loyaltyEnchant, 1
                    );
                    EnchantmentHelper.m_44865_(enchantments, trident);
                }
            }

            zombie.m_21008_(InteractionHand.MAIN_HAND, trident);
            zombie.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        } catch (Exception e) {
            System.err.println("Failed to give zombie trident: " + e.getMessage());
        }
    }
}
