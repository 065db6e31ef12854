/*
 * Spring component that builds OpsCasaService instances from one shared client factory and finds
 * which address currently answers as cluster master. A node counts as master only if its own
 * cluster status lists its address with role MASTER; replicas are tried in order when the given
 * master fails that test.
 */
package com.elberen.vcf.ops.casa.service;

import com.elberen.vcf.ops.casa.client.OpsCasaClientFactory;
import com.vmware.vcops.casarest.model.ops.casa.api.ClusterStatusResource;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class OpsCasaServiceFactory {
    private static final String MASTER_NODE_TYPE = "MASTER";
    private final OpsCasaClientFactory opsCasaClientFactory;

    public OpsCasaService createOpsCasaService(String hostname, String username, String password) {
        // Only the hostname is validated; blank credentials are passed through unchanged.
        Validate.notBlank(hostname, "vROps hostname cannot be blank");
        return new OpsCasaService(hostname, username, password, opsCasaClientFactory);
    }

    // Falls back to the first replica that reports itself as MASTER when the given master is unusable
    public String findValidOpsFqdn(String masterAddress, List<String> replicaNodeAddresses, String username, String password) {
        try {
            OpsCasaService opsCasaService = createOpsCasaService(masterAddress, username, password);
            ClusterStatusResource clusterStatusResource = opsCasaService.getClusterStatus();
            if( clusterStatusResource != null && clusterStatusResource.getNodesStates() != null &&
                    Arrays.stream(clusterStatusResource.getNodesStates()).anyMatch(n -> masterAddress.equalsIgnoreCase(n.getNodeAddress())
                            && MASTER_NODE_TYPE.equalsIgnoreCase(n.getNodeRole()))
            ) {
                return masterAddress;
            }
            // Throwing here sends the "reachable but not master" case into the same replica
            // fallback as a connection failure.
            throw new IllegalStateException("Node is reachable but not the MASTER");
        }
        catch (Exception e) {
            log.warn("Ops master address could not be reached at {}", masterAddress, e);
            String newMasterAddress = replicaNodeAddresses.stream().filter(replica -> {
                log.warn("Trying to find replica node address for {}", replica);
                OpsCasaService replicaService = createOpsCasaService(replica, username, password);
                try {
                    ClusterStatusResource replicaClusterStatus = replicaService.getClusterStatus();
                    // A null node list or node address throws inside the try, so that replica is
                    // counted as not master.
                    return Arrays.stream(replicaClusterStatus.getNodesStates()).anyMatch(n -> n.getNodeAddress().equalsIgnoreCase(replica) &&
                            MASTER_NODE_TYPE.equalsIgnoreCase(n.getNodeRole()));
                }
                catch (Exception replicaException) {
                    log.warn("Cannot connect to replica {}", replica, replicaException);
                    return false;
                }
            }).findFirst().orElse(masterAddress);
            log.warn("New master address resolved to {}", newMasterAddress);
            return newMasterAddress;
        }
    }

}
