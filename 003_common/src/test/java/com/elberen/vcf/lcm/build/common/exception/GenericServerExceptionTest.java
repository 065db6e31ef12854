/*
 * Checks three things about GenericServerException: how it maps positional values to the named
 * arguments of a message key, that it takes a trailing Throwable as its cause, and that it falls
 * back to the internal server error code. Also checks that buildArgsMap rejects key-value lists
 * that are not paired.
 */
package com.elberen.vcf.lcm.build.common.exception;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class GenericServerExceptionTest {

   @Test
   void positionalValuesFillTheMessageArgumentsAndATrailingThrowableBecomesTheCause() {
      IllegalStateException cause = new IllegalStateException("no DNS");

      GenericServerException e = new GenericServerException(
            LocalizableMessageKey.VCF_LCM_CANNOT_RESOLVE_IP_ADDRESS, "ops.example.test", cause);

      // The key's single argument is named fqdn; the trailing exception is not counted as an
      // argument.
      assertThat(e.getMessageArguments()).isEqualTo(Map.of("fqdn", "ops.example.test"));
      assertThat(e.getCause()).isSameAs(cause);
      assertThat(e.getErrorCode()).isEqualTo(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR);
      assertThat(e.getMessage()).contains("ops.example.test");
   }

   @Test
   void keyValueArgumentsMustComeInPairs() {
      // Three values make one pair plus a leftover key, so the odd count must throw.
      assertThatThrownBy(() -> GenericServerException.buildArgsMap("componentId", "c-1", "dangling"))
            .isInstanceOf(RuntimeException.class)
            .hasMessageContaining("Invalid number of arguments");
   }
}
