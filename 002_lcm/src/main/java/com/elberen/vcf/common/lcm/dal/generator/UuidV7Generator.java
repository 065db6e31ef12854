/*
 * Supplies Hibernate entity identifiers by handing each generation request to a UUID v7 utility,
 * ignoring the session and the entity passed in.
 */
package com.elberen.vcf.common.lcm.dal.generator;

import com.elberen.vcf.common.util.UuidUtils;

import java.io.Serializable;
import java.lang.reflect.Member;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.id.factory.spi.CustomIdGeneratorCreationContext;

/**
 * Custom identifier generator that produces UUID v7 values.
 */
public class UuidV7Generator implements IdentifierGenerator {

    /**
     * Hibernate creates the generator reflectively through this exact three-parameter signature
     * when it meets the UuidV7 annotation, so the parameters must stay as they are even though
     * none is read.
     */
    public UuidV7Generator(final UuidV7 config,
                          final Member annotatedMember,
                          final CustomIdGeneratorCreationContext context) {
        // Constructor required by Hibernate
    }

    @Override
    public Serializable generate(final SharedSessionContractImplementor session, final Object object) {
        return UuidUtils.generateUuidv7();
    }
}
