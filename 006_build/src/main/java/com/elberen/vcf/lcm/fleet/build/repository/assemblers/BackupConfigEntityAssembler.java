/*
 * Converts backup configuration between three shapes: the fleet API spec merged into the persisted
 * entity, the entity rendered back as the fleet API read model, and the fleet API spec translated
 * into the SDDC client's component config update. The entity keeps flat columns, so schedule days
 * are stored as a comma-joined string of enum names and the start time as text. The read path
 * rebuilds each nested section from whichever of its columns are non-null. The SFTP password and
 * the encryption passphrase go only into the SDDC client spec; this class never writes them to the
 * entity or the read model.
 */
package com.elberen.vcf.lcm.fleet.build.repository.assemblers;

import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupRetentionConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupSchedule;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupStorageConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.FullBackupConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.IncrementalBackupConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.SftpStorageConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.SftpStorageConfigSpec;
import com.elberen.vcf.lcm.fleet.build.repository.entity.SddcLcmBackupConfigEntity;
import com.elberen.vcf.lcm.sddc.build.api.client.model.BackupRetentionConfigSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.BackupScheduleSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.BackupStorageConfigSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.FullBackupConfigSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.IncrementalBackupConfigSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterConfigSpec;

import java.time.OffsetTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@UtilityClass
public class BackupConfigEntityAssembler {

    /**
     * Mutates the given entity in place and returns that same instance. Sections absent from the
     * spec leave their columns untouched, so the spec acts as a partial update. The entity must be
     * non-null whenever the spec is non-null.
     */
    public static SddcLcmBackupConfigEntity mergeToDbModel(SddcLcmBackupConfigEntity backupConfigEntity, BackupConfigSpec apiSpec) {
        if (apiSpec == null) {
            return backupConfigEntity;
        }

        if (apiSpec.getFullSchedule() != null) {
            // If full schedule is disabled, clear all related fields
            if (Boolean.FALSE.equals(apiSpec.getFullSchedule().getEnabled())) {
                backupConfigEntity.setFullScheduleDays(null);
                backupConfigEntity.setFullScheduleStartTime(null);
                backupConfigEntity.setIncrementalScheduleInterval(null);
                backupConfigEntity.setFallbackToFull(null);
                backupConfigEntity.setMaxBackups(null);
                backupConfigEntity.setMaxAgeBackups(null);
                log.debug("Full schedule is disabled, clearing all backup configuration fields");
            } else if (apiSpec.getFullSchedule().getSchedule() != null) {
                // Null days keep the stored days, while the start time below is still overwritten.
                // For constants A and B, days [A, B] are stored as "A,B", which parseDaysString
                // splits back.
                if (apiSpec.getFullSchedule().getSchedule().getDays() != null) {
                    String daysString = apiSpec.getFullSchedule().getSchedule().getDays().stream()
                            .map(Enum::name)
                            .collect(Collectors.joining(","));
                    backupConfigEntity.setFullScheduleDays(daysString);
                }

                // A given schedule must carry a non-null start time; the text stored here is what
                // toRestModel later parses as an OffsetTime.
                backupConfigEntity.setFullScheduleStartTime(apiSpec.getFullSchedule().getSchedule().getStartTime().toString());
            }
        }

        if (apiSpec.getIncrementalSchedule() != null) {
            // If incremental schedule is disabled, clear related fields
            if (Boolean.FALSE.equals(apiSpec.getIncrementalSchedule().getEnabled())) {
                backupConfigEntity.setIncrementalScheduleInterval(null);
                backupConfigEntity.setFallbackToFull(null);
                log.debug("Incremental schedule is disabled, clearing incremental backup configuration fields");
            } else {
                // An enabled flag of null or TRUE copies both values as given, so a null interval
                // or fallback in the spec overwrites the stored value with null.
                backupConfigEntity.setIncrementalScheduleInterval(apiSpec.getIncrementalSchedule().getInterval());
                backupConfigEntity.setFallbackToFull(apiSpec.getIncrementalSchedule().getFallbackToFull());
            }
        }

        if (apiSpec.getRetention() != null) {
            // Both values are copied even when null, replacing whatever was stored.
            backupConfigEntity.setMaxBackups(apiSpec.getRetention().getMaxBackups());
            backupConfigEntity.setMaxAgeBackups(apiSpec.getRetention().getMaxAgeBackups());
        }

        if (apiSpec.getStorage() != null) {
            SftpStorageConfigSpec backupStorage = apiSpec.getStorage().getSftp();
            // A storage section without SFTP clears the stored target; omitting the storage
            // section entirely leaves it as it is.
            if (backupStorage == null) {
                // If SFTP is null, clear all storage fields
                backupConfigEntity.setBackupStorageHost(null);
                backupConfigEntity.setBackupStoragePort(null);
                backupConfigEntity.setBackupStorageThumbprint(null);
                backupConfigEntity.setBackupStorageUsername(null);
                backupConfigEntity.setBackupStorageDirectory(null);
                log.debug("SFTP host is null, clearing all storage configuration fields");
            } else {
                // The SFTP password is not copied, so the entity holds only host, port,
                // thumbprint, username and directory.
                backupConfigEntity.setBackupStorageHost(backupStorage.getHost());
                backupConfigEntity.setBackupStoragePort(backupStorage.getPort());
                backupConfigEntity.setBackupStorageThumbprint(backupStorage.getThumbprint());
                backupConfigEntity.setBackupStorageUsername(backupStorage.getUsername());
                backupConfigEntity.setBackupStorageDirectory(backupStorage.getDirectory());
            }
        }

        return backupConfigEntity;
    }

    /**
     * Builds each nested section only when at least one of its columns is non-null, so a cleared
     * section is absent from the result rather than present with null fields.
     */
    public static BackupConfig toRestModel(SddcLcmBackupConfigEntity backupConfig) {
        if (backupConfig == null) {
            return null;
        }

        BackupConfig builder = new BackupConfig();

        if (backupConfig.getFullScheduleDays() != null || backupConfig.getFullScheduleStartTime() != null) {
            FullBackupConfig fullBackupConfig = new FullBackupConfig();
            fullBackupConfig.setEnabled(true); // If there's data, it's enabled
            BackupSchedule schedule = new BackupSchedule();
            // Reverses the OffsetTime toString text stored by mergeToDbModel.
            schedule.setStartTime(OffsetTime.parse(backupConfig.getFullScheduleStartTime()));
            schedule.setDays(parseDaysString(backupConfig.getFullScheduleDays()));
            fullBackupConfig.setSchedule(schedule);
            builder.setFullSchedule(fullBackupConfig);
        }

        if (backupConfig.getIncrementalScheduleInterval() != null || backupConfig.getFallbackToFull() != null) {
            IncrementalBackupConfig incrementalBackupConfig = new IncrementalBackupConfig();
            // Enabled is derived from the interval alone, so a row holding only fallbackToFull
            // yields an incremental schedule reported as disabled.
            incrementalBackupConfig.setEnabled(backupConfig.getIncrementalScheduleInterval() != null);
            incrementalBackupConfig.setInterval(backupConfig.getIncrementalScheduleInterval());
            incrementalBackupConfig.setFallbackToFull(backupConfig.getFallbackToFull());
            builder.setIncrementalSchedule(incrementalBackupConfig);
        }

        if (backupConfig.getMaxBackups() != null || backupConfig.getMaxAgeBackups() != null) {
            BackupRetentionConfig retentionConfig = new BackupRetentionConfig();
            retentionConfig.setMaxBackups(backupConfig.getMaxBackups());
            retentionConfig.setMaxAgeBackups(backupConfig.getMaxAgeBackups());
            builder.setRetention(retentionConfig);
        }

        // A single set storage column is enough to emit the SFTP block; any columns not set come
        // back null.
        if (backupConfig.getBackupStorageHost() != null || backupConfig.getBackupStoragePort() != null || backupConfig.getBackupStorageThumbprint() != null || backupConfig.getBackupStorageUsername() != null || backupConfig.getBackupStorageDirectory() != null) {
            BackupStorageConfig storageConfig = getBackupStorageConfig(backupConfig);
            builder.setStorage(storageConfig);
        }

        return builder;
    }

    private static BackupStorageConfig getBackupStorageConfig(SddcLcmBackupConfigEntity backupConfig) {
        SftpStorageConfig sftpStorageConfig = new SftpStorageConfig()
                .host(backupConfig.getBackupStorageHost())
                .port(backupConfig.getBackupStoragePort())
                .thumbprint(backupConfig.getBackupStorageThumbprint())
                .username(backupConfig.getBackupStorageUsername())
                .directory(backupConfig.getBackupStorageDirectory());

        return new BackupStorageConfig().sftp(sftpStorageConfig);
    }

    /**
     * Splits on commas and trims each part, so "A, B" and "A,B" both give [A, B]. A blank or null
     * string gives an empty list, and a name not in the enum makes valueOf throw
     * IllegalArgumentException.
     */
    private static List<BackupSchedule.DaysEnum> parseDaysString(String daysString) {
        if (StringUtils.isBlank(daysString)) {
            return Collections.emptyList();
        }
        return Arrays.stream(daysString.split(","))
                .map(String::trim)
                .map(BackupSchedule.DaysEnum::valueOf)
                .toList();
    }

    /**
     * Wraps the translated backup settings in a cluster config spec and sets that as the actual
     * instance of the returned update spec. A null input yields an update spec with no instance
     * set, not null.
     */
    public static ComponentConfigUpdateSpec toVspClusterConfigSpec(BackupConfigSpec spec) {
        if (spec == null) {
            return new ComponentConfigUpdateSpec();
        }

        // Create VspClusterConfigSpec with the BackupConfigSpec
        VspClusterConfigSpec vspClusterConfigSpec = new VspClusterConfigSpec();
        // The type field is the class's simple name, "VspClusterConfigSpec".
        vspClusterConfigSpec.setType(VspClusterConfigSpec.class.getSimpleName());

        // Create SddcBackupConfigSpec from API BackupConfigSpec
        com.elberen.vcf.lcm.sddc.build.api.client.model.BackupConfigSpec sddcBackupConfigSpec =
                createSddcBackupConfigSpec(spec);

        // Set the backup config spec in VspClusterConfigSpec
        vspClusterConfigSpec.setBackupConfigSpec(sddcBackupConfigSpec);

        // Create ComponentConfigUpdateSpec
        ComponentConfigUpdateSpec componentConfigUpdateSpec = new ComponentConfigUpdateSpec();
        componentConfigUpdateSpec.setActualInstance(vspClusterConfigSpec);

        return componentConfigUpdateSpec;
    }

    /**
     * Unlike mergeToDbModel, this only copies and never clears. Each absent section stays null in
     * the outbound spec, and enabled flags pass through unchanged, including null. The passphrase
     * is copied even when null.
     */
    private static com.elberen.vcf.lcm.sddc.build.api.client.model.BackupConfigSpec createSddcBackupConfigSpec(BackupConfigSpec spec) {
        com.elberen.vcf.lcm.sddc.build.api.client.model.BackupConfigSpec sddcBackupConfigSpec =
                new com.elberen.vcf.lcm.sddc.build.api.client.model.BackupConfigSpec();

        sddcBackupConfigSpec.setEncryptionPassphrase(spec.getEncryptionPassphrase());

        if (spec.getFullSchedule() != null) {
            sddcBackupConfigSpec.setFullSchedule(convertFullSchedule(spec.getFullSchedule()));
        }

        if (spec.getIncrementalSchedule() != null) {
            sddcBackupConfigSpec.setIncrementalSchedule(convertIncrementalSchedule(spec.getIncrementalSchedule()));
        }

        if (spec.getRetention() != null) {
            sddcBackupConfigSpec.setRetention(convertRetention(spec.getRetention()));
        }

        if (spec.getStorage() != null) {
            sddcBackupConfigSpec.setStorage(convertStorage(spec.getStorage()));
        }

        return sddcBackupConfigSpec;
    }

    private static FullBackupConfigSpec convertFullSchedule(com.elberen.vcf.lcm.fleet.build.api.model.FullBackupConfigSpec fullSchedule) {
        FullBackupConfigSpec sddcFullSchedule = new FullBackupConfigSpec();
        sddcFullSchedule.setEnabled(fullSchedule.getEnabled());

        if (fullSchedule.getSchedule() != null) {
            sddcFullSchedule.setSchedule(convertBackupSchedule(fullSchedule.getSchedule()));
        }

        return sddcFullSchedule;
    }

    private static BackupScheduleSpec convertBackupSchedule(com.elberen.vcf.lcm.fleet.build.api.model.BackupScheduleSpec schedule) {
        BackupScheduleSpec sddcSchedule = new BackupScheduleSpec();
        // The start time is sent as its toString text, so a schedule must carry one.
        sddcSchedule.setStartTime(schedule.getStartTime().toString());

        if (schedule.getDays() != null) {
            // Convert API DaysEnum to SDDC DaysEnum
            try {
                // Maps days by text: each fleet day's toString must equal an SDDC constant name,
                // or valueOf throws and the whole list is rejected.
                List<BackupScheduleSpec.DaysEnum> sddcDays = schedule.getDays().stream()
                        .map(com.elberen.vcf.lcm.fleet.build.api.model.BackupScheduleSpec.DaysEnum::toString)
                        .map(BackupScheduleSpec.DaysEnum::valueOf)
                        .toList();
                sddcSchedule.setDays(sddcDays);
            } catch (IllegalArgumentException e) {
                log.error("Invalid days value: {}", schedule.getDays());
                // The error names the full schedule's days field because, in this class, this
                // converter is reached only from convertFullSchedule.
                throw new InvalidInputException("backupConfigSpec.fullSchedule.schedule.days", schedule.getDays());
            }
        }

        return sddcSchedule;
    }

    /**
     * Copies all three fields verbatim, nulls included. A disabled flag does not clear the
     * interval here, unlike the persisted path.
     */
    private static IncrementalBackupConfigSpec convertIncrementalSchedule(com.elberen.vcf.lcm.fleet.build.api.model.IncrementalBackupConfigSpec incrementalSchedule) {
        IncrementalBackupConfigSpec sddcIncrementalSchedule = new IncrementalBackupConfigSpec();
        sddcIncrementalSchedule.setEnabled(incrementalSchedule.getEnabled());
        sddcIncrementalSchedule.setFallbackToFull(incrementalSchedule.getFallbackToFull());
        sddcIncrementalSchedule.setInterval(incrementalSchedule.getInterval());

        return sddcIncrementalSchedule;
    }

    /**
     * Copies both limits verbatim, nulls included.
     */
    private static BackupRetentionConfigSpec convertRetention(com.elberen.vcf.lcm.fleet.build.api.model.BackupRetentionConfigSpec retention) {
        BackupRetentionConfigSpec sddcRetention = new BackupRetentionConfigSpec();
        sddcRetention.setMaxBackups(retention.getMaxBackups());
        sddcRetention.setMaxAgeBackups(retention.getMaxAgeBackups());

        return sddcRetention;
    }

    private static BackupStorageConfigSpec convertStorage(com.elberen.vcf.lcm.fleet.build.api.model.BackupStorageConfigSpec storage) {
        BackupStorageConfigSpec sddcStorage = new BackupStorageConfigSpec();

        // Without SFTP, the storage spec is sent empty rather than omitted; with it, all six
        // fields are copied, password included.
        if (storage.getSftp() != null) {
            com.elberen.vcf.lcm.sddc.build.api.client.model.SftpStorageConfigSpec sddcSftp =
                    new com.elberen.vcf.lcm.sddc.build.api.client.model.SftpStorageConfigSpec();

            sddcSftp.setHost(storage.getSftp().getHost());
            sddcSftp.setPort(storage.getSftp().getPort());
            sddcSftp.setThumbprint(storage.getSftp().getThumbprint());
            sddcSftp.setUsername(storage.getSftp().getUsername());
            sddcSftp.setPassword(storage.getSftp().getPassword());
            sddcSftp.setDirectory(storage.getSftp().getDirectory());

            sddcStorage.setSftp(sddcSftp);
        }

        return sddcStorage;
    }
}
