/*
 * Checks how UnregisterComponentsFromOpsAction treats a failed component lookup on the mocked Ops
 * platform service. A 404 from getComponent lets execute finish, while another status such as 401
 * makes it throw UnableToUnregisterComponentsFromOpsException. Neither run reaches
 * deleteComponent.
 */
package com.elberen.vcf.lcm.fleet.build.ops.action;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.exception.UnableToUnregisterComponentsFromOpsException;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsHelper;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsPlatformService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiException;
import com.elberen.vcf.ops.suite.client.exception.OpsSuiteClientException;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Unregistering a deleted component from the Ops platform: what counts as already gone. */
class UnregisterComponentsFromOpsActionTest {
    private final ComponentRepoWrapper componentRepo = mock(ComponentRepoWrapper.class);
    private final OpsPlatformService opsPlatformService = mock(OpsPlatformService.class);
    private final UnregisterComponentsFromOpsAction action;
    private final UUID id = UUID.randomUUID();

    /**
     * The repository mock returns a VCFA component for the random id. The endpoint can be an empty
     * RemoteEndpoint because the platform calls that take it are matched with any().
     */
    UnregisterComponentsFromOpsActionTest() {
        OpsHelper opsHelper = mock(OpsHelper.class);
        when(opsHelper.getOpsEndpoint()).thenReturn(new RemoteEndpoint());
        when(componentRepo.findByComponentIdOptional(id))
                .thenReturn(Optional.of(Component.builder().id(id).componentType("VCFA").build()));
        action = new UnregisterComponentsFromOpsAction(componentRepo, opsPlatformService, opsHelper);
    }

    /**
     * Builds the chain a client call throws for an HTTP answer. The suite ApiException holds the
     * status, the dev ApiException copies it through getCode, and OpsSuiteClientException wraps
     * both.
     */
    private static OpsSuiteClientException answered(int code) {
        return new OpsSuiteClientException(new ApiException(
                new com.elberen.vcf.ops.suite.api.client.invoker.ApiException(code, "status", "")));
    }

    @Test
    void onlyANotFoundAnswerCountsAsAlreadyUnregistered() {
        var input = new UnregisterComponentsFromOpsAction.Input(List.of(id.toString()), false);

        doThrow(answered(404)).when(opsPlatformService).getComponent(any(), anyString());
        assertThatCode(() -> action.execute(input)).doesNotThrowAnyException();

        // Re-stubbing with the same matchers replaces the 404 answer, so the second execute of the
        // same input sees 401.
        doThrow(answered(401)).when(opsPlatformService).getComponent(any(), anyString());
        assertThatThrownBy(() -> action.execute(input)).isInstanceOf(UnableToUnregisterComponentsFromOpsException.class);
        // Verified once after both runs, so neither the tolerated 404 nor the failure led to a
        // delete.
        verify(opsPlatformService, never()).deleteComponent(any(), anyString());
    }
}
