/*
 * Implements toReleaseVersion with the ReleaseVersion builder, copying the version unchanged and
 * converting the BOM through mapBomToComponents; a null release yields null.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.lcm.fleet.api.v1.model.ReleaseVersion;

public class ReleaseVersionMapperImpl implements ReleaseVersionMapper {

    @Override
    public ReleaseVersion toReleaseVersion(Release release) {
        if ( release == null ) {
            return null;
        }

        ReleaseVersion.Builder releaseVersion = ReleaseVersion.builder();

        releaseVersion.version( release.getVersion() );
        releaseVersion.components( mapBomToComponents( release.getBom() ) );

        return releaseVersion.build();
    }
}
