/*
 * Runs shell commands on one remote host over a single password-authenticated SSH session using
 * Apache MINA sshd. Callers must call connect before executeWithResult and should call close
 * afterwards. Each command runs on its own SessionWorker thread, which reads stdout and then
 * stderr, waits for the channel to close and fills a CmdResult. The calling thread reads that
 * result after a join bounded by its timeout.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.lcm.sddc.build.plugins.common.model.CmdResult;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.SshClientException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumSet;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.channel.ClientChannelEvent;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.core.CoreModuleProperties;

@Slf4j
public class SshClient implements AutoCloseable {

  /**
   * 7000 ms. connect() uses it, and the worker also uses it for opening and closing the channel,
   * whatever timeout the caller passes.
   */
  static final long SSH_OPERATION_TIMEOUT = TimeUnit.SECONDS.toMillis(7); // 7s
  public static final int DEFAULT_SSH_PORT = 22;
  private String userName;
  private String password;
  private String hostName;
  private int port;
  private org.apache.sshd.client.SshClient minaSshClient;
  private ClientSession session;

  public SshClient(String hostName, String userName, String password) {
    this(hostName, userName, password, DEFAULT_SSH_PORT);
  }

  public SshClient(String hostName, String userName, String password, int port) {
    this.hostName = hostName;
    this.userName = userName;
    this.password = password;
    this.port = port;
    // The client is only created here; it is started in connect, and close stops it.
    minaSshClient = org.apache.sshd.client.SshClient.setUpDefaultClient();
    CoreModuleProperties.SOCKET_KEEPALIVE.set(minaSshClient, Boolean.TRUE);
  }

  public void connect() throws SshClientException {
    this.connect(SSH_OPERATION_TIMEOUT);
  }

  public void connect(final long timeOutMillis) throws SshClientException {

    try {
      log.info("Mina sshd: Establishing SSH session to host: {}", hostName);
      minaSshClient.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
      minaSshClient.start();
      // Connecting and authentication each wait up to timeOutMillis, so connect can take up to
      // about twice that value.
      session =
          minaSshClient.connect(this.userName, this.hostName, this.port)
              .verify(timeOutMillis)
              .getSession();
      session.addPasswordIdentity(this.password);
      session.auth().verify(timeOutMillis);
    } catch (IOException e) {
      minaSshClient.stop();
      // Integer division for the log: 7000 ms prints 7, while anything under 1000 ms prints 0.
      log.error("Failed to open ssh connection to {} in {} seconds.", this.hostName, timeOutMillis / 1000);
      throw new SshClientException(this.hostName, e.getMessage() != null ? e.getMessage() : "", e);
    }


  }

  private void ensureConnected() throws SshClientException {
    // Throws only when there is no session, or when the client is stopped and the session is not
    // authenticated at the same time.
    if (session == null ||
        (!minaSshClient.isStarted() && !session.isAuthenticated())) {

      log.debug("Client didn't call connect() to establish connection to ssh server " + hostName);
      throw new SshClientException("SSH client didn't establish connection to target server");
    }
  }

  /**
   * Execute command synchronously.
   *
   * @param cmd the command to be executed.
   * @param timeoutMilliSecs maximum time before this method to returns.
   */
  public CmdResult executeWithResult(final String cmd, long timeoutMilliSecs) throws SshClientException {

    ensureConnected();

    CmdResult result;

    try {
      SessionWorker worker = new SessionWorker(this.session, cmd);
      worker.start();

      // join waits at most timeoutMilliSecs; a value of 0 makes Thread.join wait without limit. If
      // the worker is still running when the wait ends, the result is returned with only the
      // fields set so far, and its finished flag stays false.
      worker.join(timeoutMilliSecs);
      result = worker.getResult();

      if (result.getSshClientException() != null) {
        // A failure recorded by the worker thread is rethrown here and then wrapped by the catch
        // below, together with any other error, with the host name attached.
        throw result.getSshClientException();
      }
    } catch (Exception e) {
      throw new SshClientException(this.hostName, "Failed to execute command via ssh", e);
    }

    return result;
  }

  /**
   * Close the ssh session.
   */
  @Override
  public void close() throws SshClientException {
    try {
      if (session != null) {
        session.close();
      }
    } catch (IOException e) {
      throw new SshClientException(this.hostName, "Failed to close ssh connection", e);
    } finally {
      // Runs even when closing the session fails, so the client is stopped in both cases.
      minaSshClient.stop();
    }
  }

  private final static class SessionWorker extends Thread {

    private final ClientSession clientSession;
    private final String command;
    private final CmdResult result;

    private SessionWorker(final ClientSession session, final String command) {
      this.clientSession = Objects.requireNonNull(session);
      this.command = Objects.requireNonNull(command);
      this.result = new CmdResult();
    }

    CmdResult getResult() {
      return this.result;
    }

    @Override
    public void run() {
      try {
        execute();
      } catch (SshClientException e) {
        log.warn(e.getMessage());
        // Exceptions thrown on the worker thread do not reach the caller, so the failure is stored
        // in the shared result instead.
        result.setSshClientException(e);
      }
    }

    void execute() throws SshClientException {
      StringBuilder logMsgBuilder = new StringBuilder();
      StringBuilder errLogMsgBuilder = new StringBuilder();

      try {
        ChannelExec ce = clientSession.createExecChannel(command);
        ce.open().verify(SSH_OPERATION_TIMEOUT);

        InputStream outputStream = ce.getInvertedOut();
        InputStream errorStream = ce.getInvertedErr();

        if (outputStream != null) {
          BufferedReader reader = new BufferedReader(new InputStreamReader(outputStream));
          String line;
          while ((line = reader.readLine()) != null) {
            logMsgBuilder.append(line).append("\n");
          }
        }

        if (errorStream != null) {
          BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
          String line;
          while ((line = errorReader.readLine()) != null) {
            errLogMsgBuilder.append(line).append("\n");
          }
        }

        // Waits up to 7 s for the channel to close, so that the exit status read below has been
        // received.
        ce.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), SSH_OPERATION_TIMEOUT);
        result.setStdout(logMsgBuilder.toString());
        result.setStderr(errLogMsgBuilder.toString());
        result.setExitCode(ce.getExitStatus());

      } catch (IOException e) {
        // Records the error in the result and throws as well; run() then overwrites the recorded
        // error with the thrown wrapper.
        result.setSshClientException(new SshClientException(e.getMessage()));
        throw new SshClientException("Failed to execute command", e);
      }

      //indicate to monitor thread that the executor thread exited safely
      result.setFinished(true);
    }
  }
}
