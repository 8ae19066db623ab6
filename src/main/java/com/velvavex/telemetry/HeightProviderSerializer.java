package com.velvavex.telemetry;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.heightproviders.BiasedToBottomHeight;
import net.minecraft.world.level.levelgen.heightproviders.ConstantHeight;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.heightproviders.TrapezoidHeight;
import net.minecraft.world.level.levelgen.heightproviders.UniformHeight;
import net.minecraft.world.level.levelgen.heightproviders.VeryBiasedToBottomHeight;
import net.minecraft.world.level.levelgen.heightproviders.WeightedListHeight;

/**
 * Reflection-based serializer for HeightProviders that handles both vanilla and modded providers.
 * No Mixins required - uses reflection to extract field values from HeightProvider instances.
 */
public class HeightProviderSerializer {
    
    /**
     * Serializes a HeightProvider instance into a JSON-compatible Map structure.
     * Uses reflection to handle both vanilla and modded HeightProvider implementations.
     * 
     * @param provider The HeightProvider instance to serialize
     * @return Map representation with a "type" key, or null if the provider is null
     */
    public static Map<String, Object> serialize(HeightProvider provider) {
        // A null provider returns null rather than a map, so callers must handle null.
        if (provider == null) {
            return null;
        }
        
        // Each typed serializer catches its own errors. This catch covers what escapes them, and
        // it returns "unknown" with the class name and toString.
        try {
            // Handle vanilla types using strongly-typed serialization
            if (provider instanceof UniformHeight uniform) {
                return serializeUniformHeight(uniform);
            } else if (provider instanceof TrapezoidHeight trapezoid) {
                return serializeTrapezoidHeight(trapezoid);
            } else if (provider instanceof BiasedToBottomHeight biased) {
                return serializeBiasedToBottomHeight(biased);
            } else if (provider instanceof VeryBiasedToBottomHeight veryBiased) {
                return serializeVeryBiasedToBottomHeight(veryBiased);
            } else if (provider instanceof ConstantHeight constant) {
                return serializeConstantHeight(constant);
            } else if (provider instanceof WeightedListHeight weighted) {
                return serializeWeightedListHeight(weighted);
            }
            
            // Handle modded types using reflection
            String className = provider.getClass().getName();
            // Dispatch is by exact class-name string, so these classes need not be present at
            // compile time. A subclass or a renamed class misses this check and goes to the
            // generic reflective path.
            if (className.equals("mekanism.common.world.height.ConfigurableHeightProvider")) {
                return serializeMekanismConfigurableHeightProvider(provider);
            } else if (className.equals("blusunrize.immersiveengineering.common.world.IEHeightProvider")) {
                return serializeIEHeightProvider(provider);
            }
            
            // UNKNOWN PROVIDER - Use deep reflection to extract nested VerticalAnchors
            return serializeUnknownProvider(provider);
            
        } catch (Exception e) {
            // Fallback for completely unknown types
            Map<String, Object> fallback = new HashMap<>();
            fallback.put("type", "unknown");
            fallback.put("provider_class", provider.getClass().getName());
            fallback.put("description", provider.toString());
            return fallback;
        }
    }
    
    // ===== Vanilla HeightProvider Serializers =====
    
    private static Map<String, Object> serializeUniformHeight(UniformHeight provider) {
        Map<String, Object> result = new HashMap<>();
        result.put("type", "uniform");
        
        try {
            // UniformHeight has two VerticalAnchor fields: minInclusive and maxInclusive
            VerticalAnchor[] anchors = getFieldsByType(provider, VerticalAnchor.class, 2);
            
            // With fewer than two anchor fields, the map holds only "type", with no min, max or
            // description.
            if (anchors.length >= 2) {
                result.put("min", serializeVerticalAnchor(anchors[0]));
                result.put("max", serializeVerticalAnchor(anchors[1]));
            }
        } catch (Exception e) {
            result.put("description", provider.toString());
        }
        
        return result;
    }
    
    private static Map<String, Object> serializeTrapezoidHeight(TrapezoidHeight provider) {
        Map<String, Object> result = new HashMap<>();
        
        try {
            // TrapezoidHeight has two VerticalAnchor fields (minInclusive, maxInclusive) and an int plateau
            VerticalAnchor[] anchors = getFieldsByType(provider, VerticalAnchor.class, 2);
            // int.class matches only fields declared as primitive int, not Integer. field.get
            // boxes the value, so this yields an Integer, or null when the class declares no int
            // field.
            Integer plateau = getFirstFieldByType(provider, int.class);
            
            // Detect triangle: plateau == 0
            if (plateau != null && plateau == 0) {
                result.put("type", "triangle");
            } else {
                result.put("type", "trapezoid");
                if (plateau != null) {
                    result.put("plateau", plateau);
                }
            }
            
            if (anchors.length >= 2) {
                result.put("min", serializeVerticalAnchor(anchors[0]));
                result.put("max", serializeVerticalAnchor(anchors[1]));
            }
        } catch (Exception e) {
            result.put("type", "trapezoid");
            result.put("description", provider.toString());
        }
        
        return result;
    }
    
    private static Map<String, Object> serializeBiasedToBottomHeight(BiasedToBottomHeight provider) {
        Map<String, Object> result = new HashMap<>();
        result.put("type", "biased_to_bottom");
        
        try {
            VerticalAnchor[] anchors = getFieldsByType(provider, VerticalAnchor.class, 2);
            // "inner" is whatever int field is found first; only one is read.
            Integer inner = getFirstFieldByType(provider, int.class);
            
            if (anchors.length >= 2) {
                result.put("min", serializeVerticalAnchor(anchors[0]));
                result.put("max", serializeVerticalAnchor(anchors[1]));
            }
            if (inner != null) result.put("inner", inner);
        } catch (Exception e) {
            result.put("description", provider.toString());
        }
        
        return result;
    }
    
    private static Map<String, Object> serializeVeryBiasedToBottomHeight(VeryBiasedToBottomHeight provider) {
        Map<String, Object> result = new HashMap<>();
        result.put("type", "very_biased_to_bottom");
        
        try {
            VerticalAnchor[] anchors = getFieldsByType(provider, VerticalAnchor.class, 2);
            Integer inner = getFirstFieldByType(provider, int.class);
            
            if (anchors.length >= 2) {
                result.put("min", serializeVerticalAnchor(anchors[0]));
                result.put("max", serializeVerticalAnchor(anchors[1]));
            }
            if (inner != null) result.put("inner", inner);
        } catch (Exception e) {
            result.put("description", provider.toString());
        }
        
        return result;
    }
    
    private static Map<String, Object> serializeConstantHeight(ConstantHeight provider) {
        Map<String, Object> result = new HashMap<>();
        result.put("type", "constant");
        
        try {
            // ConstantHeight has one VerticalAnchor field
            VerticalAnchor value = getFirstFieldByType(provider, VerticalAnchor.class);
            if (value != null) {
                result.put("value", serializeVerticalAnchor(value));
            }
        } catch (Exception e) {
            result.put("description", provider.toString());
        }
        
        return result;
    }
    
    private static Map<String, Object> serializeWeightedListHeight(WeightedListHeight provider) {
        Map<String, Object> result = new HashMap<>();
        result.put("type", "weighted_list");
        // Only toString is recorded; the weighted entries themselves are not walked.
        result.put("description", provider.toString());
        return result;
    }
    
    // ===== Modded HeightProvider Serializers (using reflection) =====
    
    /**
     * Serializes Mekanism ConfigurableHeightProvider using reflection.
     * Extracts uniform/trapezoid parameters and VerticalAnchors from config-based providers.
     */
    private static Map<String, Object> serializeMekanismConfigurableHeightProvider(HeightProvider provider) {
        Map<String, Object> result = new HashMap<>();
        result.put("mod", "mekanism");
        
        try {
            // ConfigurableHeightProvider has a 'range' field (ConfigurableHeightRange)
            Object range = getFieldByName(provider, "range");
            // If range is absent or of another class, the map carries only "mod", with no "type"
            // key.
            if (range != null && range.getClass().getName().equals("mekanism.common.world.height.ConfigurableHeightRange")) {
                
                // Get shape Supplier<Shape>
                Object shapeSupplier = getFieldByName(range, "shape");
                // If shape is not a Supplier, no "type" is set at all, though min/max may still be
                // added below.
                if (shapeSupplier instanceof java.util.function.Supplier) {
                    Object shape = ((java.util.function.Supplier<?>) shapeSupplier).get();
                    // The shape is matched by lowercase substring. Any shape whose name lacks
                    // "trapezoid" is reported as "uniform". A null shape throws here and lands in
                    // the catch as "modded".
                    String shapeName = shape.toString().toLowerCase();
                    
                    if (shapeName.contains("trapezoid")) {
                        result.put("type", "trapezoid");
                        
                        // Get plateau IntSupplier
                        Object plateauSupplier = getFieldByName(range, "plateau");
                        if (plateauSupplier instanceof java.util.function.IntSupplier) {
                            int plateau = ((java.util.function.IntSupplier) plateauSupplier).getAsInt();
                            // Suppliers are read at serialize time, so the output reflects the
                            // config values current at that moment.
                            if (plateau == 0) {
                                result.put("type", "triangle");
                            } else {
                                result.put("plateau", plateau);
                            }
                        }
                    } else {
                        result.put("type", "uniform");
                    }
                }
                
                // Get minInclusive and maxInclusive anchors
                Object minAnchor = getFieldByName(range, "minInclusive");
                Object maxAnchor = getFieldByName(range, "maxInclusive");
                
                if (minAnchor != null) {
                    result.put("min", serializeMekanismVerticalAnchor(minAnchor));
                }
                if (maxAnchor != null) {
                    result.put("max", serializeMekanismVerticalAnchor(maxAnchor));
                }
            }
        } catch (Exception e) {
            result.put("type", "modded");
            result.put("description", provider.toString());
        }
        
        return result;
    }
    
    /**
     * Serializes Mekanism's config-backed anchor, read through its anchorType and value suppliers.
     */
    private static Map<String, Object> serializeMekanismVerticalAnchor(Object anchor) {
        Map<String, Object> result = new HashMap<>();
        
        try {
            Object anchorTypeSupplier = getFieldByName(anchor, "anchorType");
            Object valueSupplier = getFieldByName(anchor, "value");
            
            if (anchorTypeSupplier instanceof java.util.function.Supplier) {
                Object anchorType = ((java.util.function.Supplier<?>) anchorTypeSupplier).get();
                String typeName = anchorType.toString().toLowerCase();
                
                if (valueSupplier instanceof java.util.function.IntSupplier) {
                    int value = ((java.util.function.IntSupplier) valueSupplier).getAsInt();
                    
                    // Order matters: "absolute" is tested first, then "above", then "below". A
                    // type name matching none of them leaves the map empty without a description.
                    if (typeName.contains("absolute")) {
                        result.put("type", "absolute");
                        result.put("value", value);
                    } else if (typeName.contains("above")) {
                        result.put("type", "above_bottom");
                        result.put("offset", value);
                    } else if (typeName.contains("below")) {
                        result.put("type", "below_top");
                        result.put("offset", value);
                    }
                }
            }
        } catch (Exception e) {
            result.put("description", anchor.toString());
        }
        
        return result;
    }
    
    /**
     * Serializes Immersive Engineering IEHeightProvider by looking up Config values.
     * Extracts VeinType from provider and queries IEServerConfig for distribution/minY/maxY.
     */
    private static Map<String, Object> serializeIEHeightProvider(HeightProvider provider) {
        Map<String, Object> result = new HashMap<>();
        result.put("mod", "immersive_engineering");
        
        try {
            // IEHeightProvider has a 'type' field (VeinType)
            java.lang.reflect.Field typeField = provider.getClass().getDeclaredField("type");
            typeField.setAccessible(true);
            Object veinType = typeField.get(provider);
            
            if (veinType != null) {
                // Access IEServerConfig.ORES to get the config
                Class<?> configClass = Class.forName("blusunrize.immersiveengineering.common.config.IEServerConfig");
                java.lang.reflect.Field oresField = configClass.getDeclaredField("ORES");
                // This is a static read, so null is passed as the instance. No setAccessible is
                // called, so the field must already be accessible or IllegalAccessException sends
                // this to the fallback.
                Object oresInstance = oresField.get(null);
                
                // Get the ores Map<VeinType, OreConfig>
                java.lang.reflect.Field oresMapField = oresInstance.getClass().getDeclaredField("ores");
                oresMapField.setAccessible(true);
                @SuppressWarnings("unchecked")
                java.util.Map<Object, Object> oresMap = (java.util.Map<Object, Object>) oresMapField.get(oresInstance);
                
                // Look up our specific vein type config
                Object oreConfig = oresMap.get(veinType);
                
                if (oreConfig != null) {
                    // Extract config values: distribution, minY, maxY
                    Object distEnum = getIEConfigValue(oreConfig, "distribution");
                    // A null config value fails on unboxing and goes to the fallback. Nothing is
                    // written to result until all three reads succeed, so the fallback sees only
                    // "mod".
                    int minY = (Integer) getIEConfigValue(oreConfig, "minY");
                    int maxY = (Integer) getIEConfigValue(oreConfig, "maxY");
                    
                    String distName = distEnum.toString().toLowerCase();
                    
                    // Map IE distribution types to our standard types
                    if ("trapezoid".equals(distName)) {
                        // This distribution name is reported as "triangle". Every other name is
                        // passed through lowercased as the type.
                        result.put("type", "triangle");
                    } else {
                        result.put("type", distName);
                    }
                    
                    // Add min/max Y as absolute VerticalAnchors
                    Map<String, Object> minMap = new HashMap<>();
                    minMap.put("type", "absolute");
                    minMap.put("value", minY);
                    result.put("min", minMap);
                    
                    Map<String, Object> maxMap = new HashMap<>();
                    maxMap.put("type", "absolute");
                    maxMap.put("value", maxY);
                    result.put("max", maxMap);
                    
                    // The early return is the only success path. A null vein type, a missing map
                    // entry, or any reflection error falls through to "config_based".
                    return result;
                }
            }
        } catch (Exception e) {
            // Reflection failed - fall through to fallback
        }
        
        // Fallback if config lookup fails
        result.put("type", "config_based");
        result.put("description", provider.toString());
        return result;
    }
    
    /**
     * Helper to extract values from IE config objects by reading a field and calling its get() method.
     */
    private static Object getIEConfigValue(Object configObj, String fieldName) throws Exception {
        java.lang.reflect.Field field = configObj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        Object configValue = field.get(configObj);
        
        // The config value object exposes a public get() method
        java.lang.reflect.Method getMethod = configValue.getClass().getMethod("get");
        return getMethod.invoke(configValue);
    }
    
    /**
     * Fallback serializer for unknown HeightProvider types using DEEP REFLECTION.
     * Scans for nested HeightProvider fields and extracts any VerticalAnchor
     * and integer fields declared on the provider class.
     */
    private static Map<String, Object> serializeUnknownProvider(HeightProvider provider) {
        Map<String, Object> result = new HashMap<>();
        String className = provider.getClass().getName();
        result.put("type", "modded");
        result.put("provider_class", className);
        
        // Try to identify the mod
        if (className.contains("immersiveengineering")) {
            result.put("mod", "immersive_engineering");
        } else if (className.contains("mekanism")) {
            result.put("mod", "mekanism");
        }
        
        // Deep Reflection: Look for nested HeightProviders or VerticalAnchors
        try {
            // 1. Nested HeightProviders
            HeightProvider nested = getFirstFieldByType(provider, HeightProvider.class);
            if (nested != null) {
                // The nested provider goes through the full dispatch, so a known vanilla type
                // inside an unknown wrapper is serialized precisely.
                Map<String, Object> nestedData = serialize(nested); // Recursion
                if (nestedData != null) {
                    result.put("nested_provider", nestedData);
                }
            }
            
            // 2. Private VerticalAnchors (anchors stored in non-public fields)
            Field[] fields = provider.getClass().getDeclaredFields();
            Map<String, Object> extractedFields = new HashMap<>();
            
            for (Field field : fields) {
                // If any field throws here, the whole loop is abandoned. Fields already collected
                // are dropped because they are added to result only after the loop, but
                // nested_provider and description remain.
                field.setAccessible(true);
                Object value = field.get(provider);
                
                if (value instanceof VerticalAnchor) {
                    extractedFields.put(field.getName(), serializeVerticalAnchor((VerticalAnchor) value));
                } else if (value instanceof Integer || value instanceof Long) {
                    // Capture numeric fields which might be Y-coords
                    extractedFields.put(field.getName(), value);
                }
            }
            
            if (!extractedFields.isEmpty()) {
                result.put("fields", extractedFields);
            }
            
        } catch (Exception e) {
            // Ignore reflection errors
        }
        
        // This is added on every path, so even a provider that fails reflection carries its
        // toString.
        result.put("description", provider.toString());
        return result;
    }
    
    // ===== Utility Methods =====
    
    /**
     * Serializes a VerticalAnchor to a Map.
     * 
     * @param anchor The VerticalAnchor to serialize
     * @return Map representation (e.g., {"type": "absolute", "value": 40})
     */
    private static Map<String, Object> serializeVerticalAnchor(VerticalAnchor anchor) {
        Map<String, Object> result = new HashMap<>();
        
        if (anchor instanceof VerticalAnchor.Absolute abs) {
            result.put("type", "absolute");
            result.put("value", abs.f_209704_());
        } else if (anchor instanceof VerticalAnchor.AboveBottom ab) {
            result.put("type", "above_bottom");
            result.put("offset", ab.f_209699_());
        } else if (anchor instanceof VerticalAnchor.BelowTop bt) {
            result.put("type", "below_top");
            result.put("offset", bt.f_209709_());
        } else {
            // Other anchor implementations, e.g. ones backed by mod configs
            result.put("type", "config_based");
            result.put("note", "Dynamic anchor based on mod configuration");
            result.put("description", anchor.toString());
        }
        
        return result;
    }
    
    /**
     * Uses reflection to get a field value from an object by field name.
     * 
     * @param obj The object to inspect
     * @param fieldName The name of the field to retrieve
     * @return The field value, or null if not found
     */
    private static Object getFieldByName(Object obj, String fieldName) {
        try {
            // Only fields declared on the runtime class are seen. Any failure returns null, which
            // callers cannot tell apart from a field whose value is null.
            java.lang.reflect.Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Uses reflection to get the first field of a specific type from an object.
     * Useful for extracting VerticalAnchors and primitives from HeightProvider instances.
     * 
     * @param obj The object to inspect
     * @param fieldType The type of field to find
     * @return The first field value matching the type, or null if not found
     */
    @SuppressWarnings("unchecked")
    private static <T> T getFirstFieldByType(Object obj, Class<T> fieldType) {
        try {
            for (java.lang.reflect.Field field : obj.getClass().getDeclaredFields()) {
                // isAssignableFrom compares the declared field type. A field declared as Object or
                // as a supertype does not match, even when it holds a value of fieldType.
                if (fieldType.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return (T) field.get(obj);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Gets all field values of a specific type from an object.
     * Useful for extracting multiple VerticalAnchors from HeightProvider instances.
     * 
     * @param obj The object to inspect
     * @param fieldType The type of fields to find
     * @param maxCount Maximum number of fields to retrieve
     * @return Array of field values matching the type
     */
    @SuppressWarnings("unchecked")
    private static <T> T[] getFieldsByType(Object obj, Class<T> fieldType, int maxCount) {
        try {
            java.util.List<T> results = new java.util.ArrayList<>();
            for (java.lang.reflect.Field field : obj.getClass().getDeclaredFields()) {
                if (fieldType.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    results.add((T) field.get(obj));
                    // The method stops at maxCount and may return fewer entries; callers check the
                    // length before indexing.
                    if (results.size() >= maxCount) break;
                }
            }
            // Array.newInstance builds a real array of the element type, so the cast to T[] holds
            // at runtime. A plain Object[] cast to VerticalAnchor[] would throw ClassCastException
            // in the caller.
            return results.toArray((T[]) java.lang.reflect.Array.newInstance(fieldType, results.size()));
        } catch (Exception e) {
            // Any failure discards the values already collected and returns an empty array of the
            // requested type.
            return (T[]) java.lang.reflect.Array.newInstance(fieldType, 0);
        }
    }
}
