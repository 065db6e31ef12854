/*
 * Holds the backup schedule, retention limits and storage-target settings for one SDDC LCM record
 * in the sddc_lcm_backup_config table. Through MapsId the row shares its primary key with the
 * owning SddcLcmEntity, so each record has at most one config.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.MapsId;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "sddc_lcm_backup_config")
public class SddcLcmBackupConfigEntity {

	/**
	 * This key is not generated. It is taken from the associated SddcLcmEntity's id on persist, so
	 * sddcLcmEntity must be set before saving.
	 */
	@Id
	@JdbcTypeCode(SqlTypes.UUID)
	private UUID sddcLcmId;

	@OneToOne(fetch = FetchType.LAZY)
	@MapsId
	@JoinColumn(name = "sddc_lcm_id")
	private SddcLcmEntity sddcLcmEntity;

	private String fullScheduleDays;
	private String fullScheduleStartTime;
	/**
	 * Boxed types let each setting stay null when unset, where primitives would default to zero or
	 * false.
	 */
	private Integer incrementalScheduleInterval;
	private Boolean fallbackToFull;
	private Integer maxBackups;
	private Integer maxAgeBackups;
	private String backupStorageHost;
	private String backupStoragePort;
	private String backupStorageThumbprint;
	private String backupStorageUsername;
	private String backupStorageDirectory;
}
