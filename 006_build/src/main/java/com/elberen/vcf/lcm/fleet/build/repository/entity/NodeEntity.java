/*
 * Maps one row of the node table: a node's type, its own identifier, version, address, FQDN, size
 * and VM name, linked lazily to its owning component and SDDC LCM record. Lombok generates the
 * accessors, both constructors and a builder, and toBuilder copies an existing instance to make
 * modified variants.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

import com.elberen.vcf.common.lcm.dal.generator.UuidV7;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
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
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "node")
public class NodeEntity {

	/**
	 * The key is stored as a UUID-typed column and is not updatable, so it stays fixed once the
	 * row is inserted.
	 */
	@Id
	@UuidV7
	@JdbcTypeCode(SqlTypes.UUID)
	@Column(name = "id", nullable = false, updatable = false)
	private UUID id;
	private String nodeType;
	private UUID nodeId;
	private String version;
	private String ipAddress;
	private String fqdn;
	private String size;
	private String vmName;

	/**
	 * Lazy fetching loads the component only on first access, which needs an open persistence
	 * session at that point.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "component_id")
	private ComponentEntity componentEntity;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "sddc_lcm_id")
	private SddcLcmEntity sddcLcmEntity;
}
