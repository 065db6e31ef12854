/*
 * Maps a system_info row holding the operations FQDN, deployment flavor and a default fleet depot.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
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

@Entity
@Table(name = "system_info")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SystemInfoEntity {

  @Id
  @JdbcTypeCode(SqlTypes.UUID)
  private UUID id;

  private String opsFqdn;

  /**
   * Unlike SddcLcmEntity's depot link, this side owns the join column and cascades every
   * operation, so deleting this row also removes its default depot.
   */
  @OneToOne(cascade = CascadeType.ALL)
  private FleetDepotEntity defaultFleetDepot;

  private String deploymentFlavor;

}
