// Stand-in for the app's hosted Parse back end: a real Parse Server 9 on 127.0.0.1 over the
// local PostgreSQL cluster that servers.sh starts. Files go to disk, password-reset mails are
// recorded by emailAdapter.js, pushes by the SendPush cloud function (cloud/main.js).
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;
const runDir = process.env.RUN_DIR || path.join(__dirname, '..', 'run');

(async () => {
  const server = new ParseServer({
    appId: process.env.PARSE_APP_ID || 'fenranix',
    masterKey: process.env.PARSE_MASTER_KEY || 'fenranix-master',
    databaseURI: process.env.DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/parse',
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    serverURL,
    publicServerURL: serverURL,
    appName: 'Fenranix',
    emailAdapter: require('./emailAdapter'),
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
  app.use('/parse', server.app);
  // the terms page the sign-up screen shows (string url_termos)
  app.get('/terms.html', (req, res) => res.sendFile(path.join(__dirname, 'terms.html')));
  app.listen(port, '127.0.0.1', () => console.log(`parse-server listening on ${serverURL} (run dir ${runDir})`));
})();
