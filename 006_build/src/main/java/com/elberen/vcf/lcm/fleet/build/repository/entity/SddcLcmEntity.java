/*
 * Maps one row of the sddc_lcm table, linking it to a fleet depot that other rows may share, and
 * owning its component rows and a single backup configuration row. Saving or deleting this entity
 * carries through to the owned rows, while the depot is only persisted, merged, refreshed or
 * detached along with it.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Entity
@Table(name = "sddc_lcm")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder(toBuilder = true)
public class SddcLcmEntity {

  @Id
  @JdbcTypeCode(SqlTypes.UUID)
  private UUID id;

  private String fqdn;

  private Boolean isPrimary;

  private String sddcGroupId;

  private String sddcGroupName;

  private String sddcGroupFqdn;

  private String vcenterId;

  private String vcenterFqdn;

  private String platformFqdn;

  private String status;

  private String lastRefreshed;

  /**
   * Removal is not cascaded from the many side, since other rows may still reference the shared
   * depot.
   */
  @ManyToOne(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE,
      CascadeType.REFRESH, CascadeType.DETACH})
  @JoinColumn(name = "fleet_depot_id")
  private FleetDepotEntity fleetDepot;

  /**
   * The foreign key lives on ComponentEntity's sddcLcmEntity field, so each component must point
   * back here to be linked; dropping one from this list deletes its row.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy ="sddcLcmEntity")
  private List<ComponentEntity> components;

  /**
   * Also mapped from the other side; setting this to null deletes the old configuration row.
   */
  @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "sddcLcmEntity")
  private SddcLcmBackupConfigEntity backupConfig;
  
}
