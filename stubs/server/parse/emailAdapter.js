// Stand-in mail service: no mail leaves this machine. Each mail Parse Server would send
// (password reset) is appended as one JSON line to RUN_DIR/mail.log.
const fs = require('fs');
const path = require('path');

const runDir = process.env.RUN_DIR || path.join(__dirname, '..', 'run');

function record(mail) {
  fs.mkdirSync(runDir, { recursive: true });
  fs.appendFileSync(path.join(runDir, 'mail.log'), JSON.stringify({ to: mail.to, subject: mail.subject, text: mail.text }) + '\n');
}

module.exports = {
  sendMail: async (mail) => record(mail),
};
