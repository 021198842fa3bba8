// Stand-in for the app's hosted Parse back end: a real Parse Server 9 on 127.0.0.1 over the
// local PostgreSQL cluster that servers.sh starts. Files go to disk, password-reset mails are
// recorded by emailAdapter.js, pushes by the SendPush cloud function (cloud/main.js) and, for those
// that the app sends itself with ParsePush, by pushAdapter.js.
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1337);
const appId = process.env.PARSE_APP_ID || 'fenranix';
const masterKey = process.env.PARSE_MASTER_KEY || 'fenranix-master';
const serverURL = `http://127.0.0.1:${port}/parse`;
const runDir = process.env.RUN_DIR || path.join(__dirname, '..', 'run');

(async () => {
  const server = new ParseServer({
    appId,
    masterKey,
    databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/parse',
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    serverURL,
    publicServerURL: serverURL,
    appName: 'Fenranix',
    emailAdapter: require('./emailAdapter'),
    push: { adapter: new (require('./pushAdapter'))() },
    // the app looks a user up by email before it has a session, and creates its classes on first save
    allowClientClassCreation: true,
    enforcePrivateUsers: false,
    protectedFields: { _User: { '*': [] } },
    protectedFieldsOwnerExempt: false,
    fileUpload: { enableForPublic: true, enableForAnonymousUser: true, enableForAuthenticatedUser: true },
    filesAdapter: { module: '@parse/fs-files-adapter', options: { filesSubDirectory: '' } },
    masterKeyIps: ['127.0.0.1', '::1', '::ffff:127.0.0.1'],
  });
  await server.start();
  const app = express();
  // The hosted back end took pushes from signed-in clients, Parse Server asks for the master key:
  // on this route alone a request with a valid session gets it, and its user goes on as the sender.
  app.post('/parse/push', express.json({ type: () => true }), async (req, res, next) => {
    const token = req.get('X-Parse-Session-Token');
    const me = token && await fetch(`${serverURL}/users/me`,
      { headers: { 'X-Parse-Application-Id': appId, 'X-Parse-Session-Token': token } });
    if (me && me.ok) {
      req.headers['x-parse-master-key'] = masterKey;
      req.body.byUser = (await me.json()).objectId;
    }
    next();
  });
  app.use('/parse', server.app);
  // the terms page the sign-up screen shows (string url_termos)
  app.get('/terms.html', (req, res) => res.sendFile(path.join(__dirname, 'terms.html')));
  app.listen(port, '127.0.0.1', () => console.log(`parse-server listening on ${serverURL} (run dir ${runDir})`));
})();
