package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.sddc.build.api.client.model.BackupRestoreSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentImportSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatus;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentsBackupSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentsRestoreSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentConfigSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterConfigSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentConfigSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentSpec;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom ObjectMapper for handling oneOf wrapper objects such as ComponentSpec.
 * This mapper automatically extracts the actual instance from the wrapper during serialization
 * and reconstructs it during deserialization.
 */
public class ComponentSpecObjectMapper {

    /**
     * One shared mapper, built once at class load; the wrapper deserializers also use it for the
     * inner types, so every registration below applies to nested oneOf values too.
     */
    private static final ObjectMapper INSTANCE = createObjectMapper();

    private static ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.findAndRegisterModules();
        // Property names stay lower camel case, matching the discriminator field names such as
        // "deploymentType" and "actionType" looked up below.
        mapper.setPropertyNamingStrategy(PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE);
        // Unknown properties are ignored, so the discriminator field itself, and any extra field
        // in a variant's JSON, does not fail deserialization of the concrete class.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Create custom module with serializers/deserializers
        SimpleModule module = new SimpleModule();

        // Add custom serializers for the oneOf wrapper types sent in requests
        module.addSerializer(ComponentSpec.class, new GetActualInstanceSerializer<>(ComponentSpec.class));
        // Each wrapper is written as its inner instance, so the JSON carries the variant's own
        // fields rather than an "actualInstance" property.
        module.addSerializer(ComponentUpdateSpec.class, new GetActualInstanceSerializer<>(ComponentUpdateSpec.class));
        module.addSerializer(ComponentConfigUpdateSpec.class, new GetActualInstanceSerializer<>(ComponentConfigUpdateSpec.class));
        module.addSerializer(BackupRestoreSpec.class, new GetActualInstanceSerializer<>(BackupRestoreSpec.class));
        // Note: ComponentConfig is a oneOf wrapper that only gets a deserializer, no serializer

        // Add custom deserializers for all oneOf wrapper types
        module.addDeserializer(ComponentSpec.class, new GetActualInstanceDeserializer<>(ComponentSpec.class));
        module.addDeserializer(ComponentUpdateSpec.class, new GetActualInstanceDeserializer<>(ComponentUpdateSpec.class));
        // ComponentConfig is only read, never sent, so it is registered here and not among the
        // serializers.
        module.addDeserializer(ComponentConfig.class, new GetActualInstanceDeserializer<>(ComponentConfig.class));
        module.addDeserializer(ComponentConfigUpdateSpec.class, 
            new GetActualInstanceDeserializer<>(ComponentConfigUpdateSpec.class));
        module.addDeserializer(BackupRestoreSpec.class, new GetActualInstanceDeserializer<>(BackupRestoreSpec.class));

        // Add custom deserializer for ComponentStatus.StatusEnum that also accepts spaced values
        // such as "Not Running" by converting them to the underscore format of the enum constants
        module.addDeserializer(ComponentStatus.StatusEnum.class, new ComponentStatusEnumDeserializer());

        // The module must be registered after all additions; serializers added to it later would
        // not be seen by this mapper.
        mapper.registerModule(module);
        return mapper;
    }

    public static ObjectMapper getInstance() {
        return INSTANCE;
    }

    /**
     * Convert an object using the custom ObjectMapper for oneOf handling.
     * This method handles oneOf wrapper objects by extracting
     * the actual instance during serialization and reconstructing during deserialization.
     * 
     * @param object The object to convert
     * @param typeReference The target type
     * @return The converted object
     */
    public static <T> T convertObject(Object object, TypeReference<T> typeReference) {
        // convertValue runs a full serialize-then-deserialize through INSTANCE, so both the
        // wrapper serializers and the wrapper deserializers apply.
        return INSTANCE.convertValue(object, typeReference);
    }

    /**
     * Custom serializer that extracts the actual instance from a oneOf wrapper.
     * Uses reflection to call getActualInstance() directly.
     */
    private static class GetActualInstanceSerializer<T> extends StdSerializer<T> {
        private static final long serialVersionUID = 1L;

        public GetActualInstanceSerializer(Class<T> t) {
            super(t);
        }

        @Override
        public void serialize(T value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // A wrapper with no inner instance, or one whose getActualInstance call fails, is
            // written as JSON null rather than raising an error.
            Object actualInstance = getActualInstance(value);
            if (actualInstance != null) {
                gen.writeObject(actualInstance);
            } else {
                gen.writeNull();
            }
        }

        private Object getActualInstance(T value) {
            if (value == null) {
                return null;
            }
            try {
                // Use reflection to call getActualInstance() method
                Method method = value.getClass().getMethod("getActualInstance");
                return method.invoke(value);
            } catch (Exception e) {
                // Any reflection failure is swallowed here, so a missing method silently produces
                // null output.
                return null;
            }
        }
    }

    /**
     * Generic deserializer that determines the actual class based on discriminator fields.
     * Handles all oneOf wrapper types generically using discriminator-based type resolution.
     */
    private static class GetActualInstanceDeserializer<T> extends JsonDeserializer<T> {
        private final Class<T> wrapperClass;

        public GetActualInstanceDeserializer(Class<T> wrapperClass) {
            this.wrapperClass = wrapperClass;
        }

        @Override
        public T deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // The whole value is read as a tree first, so the discriminator can be inspected
            // before choosing the concrete class.
            JsonNode node = p.getCodec().readTree(p);
            if (node == null || node.isNull()) {
                return null;
            }

            try {
                // The wrapper needs a public no-argument constructor and a public
                // setActualInstance(Object); otherwise this throws and is reported as an
                // IOException.
                T wrapper = wrapperClass.getDeclaredConstructor().newInstance();
                Object actualInstance = determineActualInstance(node, wrapperClass);

                // When no inner instance is found, an empty wrapper is returned rather than null.
                if (actualInstance != null) {
                    Method setActualInstanceMethod = wrapperClass.getMethod("setActualInstance", Object.class);
                    setActualInstanceMethod.invoke(wrapper, actualInstance);
                }

                return wrapper;
            } catch (Exception e) {
                throw new IOException("Failed to deserialize " + wrapperClass.getName() + ": " + e.getMessage(), e);
            }
        }

        /**
         * Determines the actual instance class based on discriminator fields in the JSON.
         * Each wrapper class has a specific discriminator field:
         * - ComponentConfig: discriminator field is "type"
         * - ComponentSpec: discriminator field is "deploymentType"
         * - ComponentUpdateSpec: discriminator field is "deploymentType"
         * - ComponentConfigUpdateSpec: discriminator field is "type"
         * - BackupRestoreSpec: discriminator field is "actionType"
         */
        private Object determineActualInstance(JsonNode node, Class<T> wrapperClass) throws IOException {
            // Reuses the same mapper so nested wrappers and StatusEnum values inside the variant
            // are handled by the custom deserializers as well.
            ObjectMapper mapper = INSTANCE;

            // Determine discriminator field and mapping based on wrapper class
            DiscriminatorMapping mapping = getDiscriminatorMapping(wrapperClass);

            if (mapping == null) {
                // For wrapper classes without discriminator mapping,
                // try to deserialize as Object and extract the value
                try {
                    // Fallback for wrappers with no mapping: the raw tree becomes plain maps,
                    // lists and scalars, not a typed model object.
                    return mapper.treeToValue(node, Object.class);
                } catch (Exception e) {
                    throw new IOException("Failed to deserialize " + wrapperClass.getName() + ": " + e.getMessage(), e);
                }
            }

            // Extract discriminator value from JSON
            if (!node.has(mapping.discriminatorField)) {
                throw new IOException("Missing discriminator field '" + mapping.discriminatorField + 
                    "' in JSON for " + wrapperClass.getName());
            }

            // asText turns a non-text discriminator into its text form, for example a number 5
            // becomes "5", which then fails the map lookup below.
            String discriminatorValue = node.get(mapping.discriminatorField).asText();
            if (discriminatorValue == null || discriminatorValue.isEmpty()) {
                throw new IOException("Discriminator field '" + mapping.discriminatorField + 
                    "' is empty in JSON for " + wrapperClass.getName());
            }

            // Find the actual class based on discriminator value
            Class<?> actualClass = mapping.discriminatorToClass.get(discriminatorValue);
            if (actualClass == null) {
                throw new IOException("Unknown discriminator value '" + discriminatorValue + 
                    "' for " + wrapperClass.getName() + ". Expected one of: " + 
                    mapping.discriminatorToClass.keySet());
            }

            try {
                return mapper.treeToValue(node, actualClass);
            } catch (Exception e) {
                // Errors name both the discriminator value and the target class, so a bad variant
                // payload can be traced to its type.
                throw new IOException("Failed to deserialize " + discriminatorValue + 
                    " (" + actualClass.getName() + ") for " + wrapperClass.getName() + ": " + e.getMessage(), e);
            }
        }

        /**
         * Gets the discriminator mapping for a specific wrapper class.
         * Returns null if no discriminator-based mapping exists for the class.
         */
        private DiscriminatorMapping getDiscriminatorMapping(Class<?> wrapperClass) {
            // A new map is built on each call; adding a variant means adding it both here and to
            // the wrapper's generated oneOf types.
            if (ComponentConfig.class.equals(wrapperClass)) {
                Map<String, Class<?>> mapping = new HashMap<>();
                mapping.put("OvaComponentConfig", OvaComponentConfig.class);
                mapping.put("VspComponentConfig", VspComponentConfig.class);
                mapping.put("VspClusterConfig", VspClusterConfig.class);
                return new DiscriminatorMapping("type", mapping);
            } else if (ComponentSpec.class.equals(wrapperClass)) {
                Map<String, Class<?>> mapping = new HashMap<>();
                mapping.put("OvaComponentSpec", OvaComponentSpec.class);
                mapping.put("VspComponentSpec", VspComponentSpec.class);
                mapping.put("VspClusterSpec", VspClusterSpec.class);
                mapping.put("ComponentImportSpec", ComponentImportSpec.class);
                return new DiscriminatorMapping("deploymentType", mapping);
            } else if (ComponentUpdateSpec.class.equals(wrapperClass)) {
                Map<String, Class<?>> mapping = new HashMap<>();
                mapping.put("OvaComponentUpdateSpec", OvaComponentUpdateSpec.class);
                return new DiscriminatorMapping("deploymentType", mapping);
            } else if (ComponentConfigUpdateSpec.class.equals(wrapperClass)) {
                Map<String, Class<?>> mapping = new HashMap<>();
                mapping.put("OvaComponentConfigSpec", OvaComponentConfigSpec.class);
                mapping.put("VspComponentConfigSpec", VspComponentConfigSpec.class);
                mapping.put("VspClusterConfigSpec", VspClusterConfigSpec.class);
                return new DiscriminatorMapping("type", mapping);
            } else if (BackupRestoreSpec.class.equals(wrapperClass)) {
                Map<String, Class<?>> mapping = new HashMap<>();
                mapping.put("ComponentsBackupSpec", ComponentsBackupSpec.class);
                mapping.put("ComponentsRestoreSpec", ComponentsRestoreSpec.class);
                return new DiscriminatorMapping("actionType", mapping);
            }

            // Any other class falls through to the untyped fallback in determineActualInstance.
            return null;
        }

        /**
         * Holds the discriminator field name and the mapping from discriminator values to classes.
         */
        private static class DiscriminatorMapping {
            final String discriminatorField;
            final Map<String, Class<?>> discriminatorToClass;

            DiscriminatorMapping(String discriminatorField, Map<String, Class<?>> discriminatorToClass) {
                this.discriminatorField = discriminatorField;
                this.discriminatorToClass = discriminatorToClass;
            }
        }
    }

    /**
     * Custom deserializer for ComponentStatus.StatusEnum.
     * Accepts the values "Running", "NotRunning" and "Unknown", and otherwise converts the value
     * to upper case with spaces replaced by underscores (e.g. "Not Running" becomes NOT_RUNNING).
     */
    private static class ComponentStatusEnumDeserializer extends JsonDeserializer<ComponentStatus.StatusEnum> {
        @Override
        public ComponentStatus.StatusEnum deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // The text of the current token is used as is, so a non-string token is matched by its
            // text form.
            String value = p.getText();
            if (value == null) {
                return null;
            }

            // Map known API values to enum values
            switch (value) {
                case "Running":
                    return ComponentStatus.StatusEnum.RUNNING;
                // Exact API spellings are matched first; anything else goes through the upper-case
                // conversion below.
                case "NotRunning":
                    return ComponentStatus.StatusEnum.NOT_RUNNING;
                case "Unknown":
                    return ComponentStatus.StatusEnum.UNKNOWN;
                default:
                    // For any other values, try to convert spaces to underscores
                    String upperValue = value.toUpperCase().replace(" ", "_");
                    try {
                        return ComponentStatus.StatusEnum.valueOf(upperValue);
                    } catch (IllegalArgumentException e) {
                        // If still can't find, throw a more descriptive error
                        throw new InvalidFormatException(
                            p,
                            String.format("Cannot deserialize value of type %s from String \"%s\": not one of the values accepted for Enum class: [UNKNOWN, NOT_RUNNING, RUNNING]",
                                ComponentStatus.StatusEnum.class.getName(), value),
                            value,
                            ComponentStatus.StatusEnum.class
                        );
                    }
            }
        }
    }
}
