/*
 * Drives a full install flow through SddcLcmClient against a StandIn server that is started on
 * free ports before each test and stopped after it. toStandIn builds an OkHttp client that trusts
 * only the server's certificate and rewrites each request's port to the server's HTTPS port. The
 * test checks health, posts a component spec, looks up the returned task, lists the installed
 * components and finally asks for an unknown id to get a 404.
 */
package com.elberen.vcf.lcm.sddc.build.client;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.sddc.build.api.client.invoker.ApiException;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpecs;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Components;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Node;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaDeploymentSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec;
import com.elberen.vcf.standin.StandIn;

import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the client against the stand-in server over TLS, trusting the stand-in's certificate. The client always
 * addresses port 443, so its HTTP client moves the call to the stand-in's free HTTPS port.
 */
class SddcLcmClientStandInTest {
    private StandIn standIn;

    @BeforeEach
    void startStandIn() throws Exception {
        // Port 0 lets the operating system pick free ports, so runs do not collide over fixed
        // ports; the chosen port is read back later through port(1).
        Properties settings = new Properties();
        settings.setProperty("standin.http-port", "0");
        settings.setProperty("standin.https-ports", "0");
        standIn = new StandIn(settings).start();
    }

    @AfterEach
    void stopStandIn() {
        // Each test gets its own StandIn instance from the setup step, and stopping it here
        // releases its ports.
        standIn.stop();
    }

    private OkHttpClient toStandIn() throws Exception {
        // An empty PKCS12 store: load(null, null) initializes it without a file, and the server's
        // certificate then becomes its only trusted entry.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", standIn.certificate());
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        // A factory initialized from a KeyStore returns an X509TrustManager as its first trust
        // manager, and the cast relies on that.
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null key managers mean the client presents no certificate of its own; a null random
        // source makes TLS use its default SecureRandom.
        tls.init(null, new TrustManager[] {trustManager}, null);
        int port = standIn.port(1);
        // The interceptor keeps the scheme, host and path but replaces the port, because the
        // client always addresses 443; the trust manager goes in with the socket factory because
        // OkHttp's builder takes both.
        return new OkHttpClient.Builder().sslSocketFactory(tls.getSocketFactory(), trustManager)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().port(port).build()).build()))
                .build();
    }

    @Test
    void installedComponentIsListedAfterItsTaskSucceeds() throws Exception {
        // This constructor takes credentials and a prebuilt OkHttpClient, so every call goes
        // through the port-rewriting interceptor.
        SddcLcmClient client = new SddcLcmClient("localhost", "admin", "secret", toStandIn());
        assertThat(client.healthApi().getHealth().getUp()).isTrue();

        // The spec is built from the inside out: the FQDN goes into a deployment, the deployment
        // into a node, and the node into an OVA component spec.
        OvaDeploymentSpec deployment = new OvaDeploymentSpec();
        deployment.setFqdn("ops1.example.test");
        OvaNodeSpec node = new OvaNodeSpec();
        node.setNodeType("MASTER");
        node.setVersion("9.0.1");
        node.setDeploymentSpec(deployment);
        OvaComponentSpec ova = new OvaComponentSpec();
        // deploymentType is set to the simple class name, "OvaComponentSpec", and travels in the
        // payload beside the concrete fields.
        ova.setDeploymentType(OvaComponentSpec.class.getSimpleName());
        ova.setComponentType("VCF_OPS");
        ova.setNodeSpecs(List.of(node));
        ComponentSpec spec = new ComponentSpec();
        // setActualInstance places the OVA spec inside the ComponentSpec wrapper that the specs
        // list expects.
        spec.setActualInstance(ova);
        ComponentSpecs specs = new ComponentSpecs();
        specs.setComponentSpecs(List.of(spec));

        // Reading the reply as a raw Map lets the test check status and id by key without a typed
        // task model.
        Map<?, ?> task = client.invokeAPI("POST", "/v1/components", specs, Map.class);
        assertThat(task.get("status")).isEqualTo("RUNNING");
        // The first and only GET already expects SUCCEEDED, so the test relies on the task
        // finishing before this lookup; there is no wait loop.
        assertThat(client.invokeAPI("GET", "/v1/tasks/" + task.get("id"), null, Map.class).get("status"))
                .isEqualTo("SUCCEEDED");

        // This time the reply is read as a typed value, so it maps into Components with their
        // nodes.
        Components components = client.invokeAPI("GET", "/v1/components", null, Components.class);
        assertThat(components.getComponents()).singleElement().satisfies(component -> {
            assertThat(component.getComponentType()).isEqualTo("VCF_OPS");
            assertThat(component.getVersion()).isEqualTo("9.0.1");
            assertThat(component.getNodes()).extracting(Node::getFqdn).containsExactly("ops1.example.test");
        });
        // A random UUID names no installed component; the client raises the 404 as an ApiException
        // carrying that code instead of returning a body.
        assertThatThrownBy(() -> client.invokeAPI("GET", "/v1/components/" + UUID.randomUUID(), null, Map.class))
                .isInstanceOfSatisfying(ApiException.class, e -> assertThat(e.getCode()).isEqualTo(404));
    }
}
